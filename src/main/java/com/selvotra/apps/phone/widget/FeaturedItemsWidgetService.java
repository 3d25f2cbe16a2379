/*
 * Widget provider that shows one featured item. On update it builds a progress-drawing helper into
 * a field and then requests the featured sections. The async callback picks the first item of the
 * first section whose type is single or triple. It fills the title, rating, air-date text and
 * image, and draws a play-progress badge when the item is playable. It attaches a click that opens
 * the splash screen with deep-link extras and pushes the same views to the ids passed in. If no
 * section matches, the widgets are left unchanged.
 */
package com.selvotra.apps.phone.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.SplashActivity;
import com.selvotra.apps.phone.constants.DeepLinking;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.gigya.UserManager;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplFeatured;
import com.valdano.android.vectorform.rest.data.v2.Featured;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.List;

public class FeaturedItemsWidgetService extends AppWidgetProvider {
	
	private static final String ACTION_CLICK = "ACTION_CLICK" ;
	PlayProgressView.PlayProgressDraw playProgressDraw;
	int width;
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		width = UtilityFunctions.dpToPx(context, 50);
		int foregroundColor = context.getResources().getColor(R.color.brand_color);
		int backgroundColor = context.getResources().getColor(R.color.color_text);
		// Stored in a field because the success callback, which runs later, draws the play badge
		// with it.
		playProgressDraw = new PlayProgressView.PlayProgressDraw(backgroundColor, foregroundColor, width, width);
		ComponentName thisWidget = new ComponentName(context, FeaturedItemsWidgetService.class);

		// Passes the broadcast's ids through, so only those instances are refreshed when data
		// arrives.
		getUpdatedFeaturedList(appWidgetManager, context, appWidgetIds);
	}

	/**
	 * Fetches asynchronously. Every widget change happens in success, and failure does nothing, so
	 * the previous widget content stays.
	 */
	private void getUpdatedFeaturedList(final AppWidgetManager mManager, final Context context, final int[] widgetIds){
		TENApp.getApiManager().getRestApi().getFeatured(new AsyncCallback<List<ImplFeatured>, VolleyError>(){
			@Override
			public void start(){
				
			}
			@Override
			public void success(List<ImplFeatured> list){
				
			
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.v2_widget_featured);
				ImplFeatured.ImplItem fItem = new Featured.Item();
				ImplFeatured feat = new Featured();
				// Set only when a matching section is found. It guards the whole rendering block,
				// because fItem and feat are otherwise placeholders.
				boolean got = false;
				// take the first item of the first section of type 555 or 777
				for (ImplFeatured f : list){
					if (f.getType() == ImplFeatured.TYPE_SINGLE  || f.getType() == ImplFeatured.TYPE_TRIPLE){
						feat = f;
						// Assumes the matching section has at least one item and takes its first
						// entry.
						fItem = (ImplFeatured.ImplItem) f.getItems().get(0);
						got = true;
						break;
					}
					}
				if (got){
					
						try {
				 			String imgUrl = AsyncHelper.getMedium16x9(fItem.getImages());
				 			if (imgUrl != null) {
				 				// Picasso loads the image in the background and then updates
				 				// featured_image on each widget id itself. A null URL skips the
				 				// image, and any exception here is only logged, so the text fields
				 				// are still set.
				 				Picasso.with(context)
				 				.load(imgUrl)
				 				.into(remoteViews, R.id.featured_image, widgetIds);
				 			}

						} catch (Exception e){
							e.printStackTrace();	
						}
						
						remoteViews.setTextViewText(R.id.featured_section_title, feat.getTitle());
						remoteViews.setTextViewText(R.id.featured_tv_rating, fItem.getTvRating());
						remoteViews.setTextViewText(R.id.featured_call_to_action, fItem.getAirDateVerbose());
						remoteViews.setTextViewText(R.id.featured_episode_title, fItem.getTitle());
						remoteViews.setViewVisibility(R.id.featured_season_episode, View.INVISIBLE);
						
						Intent i = new Intent(context, SplashActivity.class);

						
						// Default used when the title type maps to none of the three cases.
						int linkDestination = DeepLinking.DESTINATION_PLAY_EPISODE;
						
						// Maps type 1 to movie, 2 to episode and 3 to clip. For example, a title
						// type mapping to 3 yields DESTINATION_PLAY_CLIP.
						switch (Featured.Item.getType(fItem.getTitleType())){
							case 1:
								
								linkDestination =  DeepLinking.DESTINATION_PLAY_MOVIE;
								break;
							case 2:
								linkDestination = DeepLinking.DESTINATION_PLAY_EPISODE;
								break;
							case 3:
								linkDestination = DeepLinking.DESTINATION_PLAY_CLIP;
								break;
						}
						// Extras read by the splash screen to route the deep link: destination,
						// video id and title under arg_show_name.
						Bundle b = new Bundle();
						b.putBoolean("arg_has_deeplink", true);
						b.putInt("arg_link_destination", linkDestination);
						b.putInt("arg_video_id", fItem.getId());
						b.putString("arg_show_name", fItem.getTitle());
						i.putExtras(b);
						if (!fItem.isPlayable()){
							// For non-playable items the intent is replaced by a bare one, so the
							// click opens the splash screen without the deep-link extras, and the
							// play badge is removed.
							i = new Intent(context, SplashActivity.class);
							remoteViews.setViewVisibility(R.id.v2_widget_episode_play, View.GONE);
						} else {
							UserManager manager = TENApp.getUserManager();
							// Fraction viewed for this id from the user manager, drawn by the
							// helper into the badge bitmap.
							float percentageViewed = manager.getPercentageViewed(fItem.getId());
							remoteViews.setImageViewBitmap(R.id.v2_widget_episode_play, playProgressDraw.drawBitmap(percentageViewed));
							remoteViews.setViewVisibility(R.id.v2_widget_episode_play, View.VISIBLE);
														
						}
						
						// Request code 0 with FLAG_UPDATE_CURRENT means later updates replace the
						// extras of the existing pending intent, because extras are ignored when
						// Android matches pending intents.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
						remoteViews.setOnClickPendingIntent(R.id.v2_featured_row, pendingIntent);
						
		
						// One RemoteViews instance is applied to each id in the list.
						for (int widgetId : widgetIds) {
						 	mManager.updateAppWidget(widgetId, remoteViews);
						 }
					
				 }
					
				}
 
			@Override
			public void failure(VolleyError error){
				
			}
			
			@Override
			public void complete(){
				
			}
		});
		
		
	}
  
}
