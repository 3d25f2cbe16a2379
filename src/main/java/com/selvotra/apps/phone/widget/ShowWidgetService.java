/*
 * Widget provider for a single show's episode list. On update every instance gets the saved show
 * name as title and a visible empty placeholder. Shows are then fetched, and on success each
 * instance is bound to ShowViewsServices with a per-widget data URI. Each instance also gets a
 * click template that opens the splash screen with a play-episode deep link and the show name.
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
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.SplashActivity;
import com.selvotra.apps.phone.constants.DeepLinking;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;

import java.util.List;

public class ShowWidgetService extends AppWidgetProvider {
	
	private static final String ACTION_CLICK = "ACTION_CLICK" ;
	
	public void onEnabled(Context context) {
	}
	
	 
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		ComponentName thisWidget = new ComponentName(context, ShowWidgetService.class);
		
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		// One RemoteViews is reused across instances, and each pass overwrites the title before
		// pushing it.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.v2_widget_show);

		for (int widgetId : allWidgetIds) {
			// Name saved for this widget id by ShowWidgetSettingsActivity.
			String showName = ShowWidgetSettingsActivity.getShowName(context, widgetId);
		 	remoteViews.setTextViewText(R.id.v2_feed_title, showName);
		 	remoteViews.setViewVisibility(android.R.id.empty, View.VISIBLE);
		 	appWidgetManager.updateAppWidget(widgetId, remoteViews);
		 }
		getUpdatedShowList(appWidgetManager, context, allWidgetIds);

	}
	private void getUpdatedShowList(final AppWidgetManager mManager, final Context context, final int[] widgetIds){
		TENApp.getApiManager().getRestApi().getShows(new AsyncCallback<List<ImplShowFeat>, VolleyError>(){
			@Override
			public void start(){
				
			}
			// The fetched list is not used here. Success alone triggers rebinding, and
			// ShowViewsFactory does its own fetch and filtering.
			@Override
			public void success(List<ImplShowFeat> list){
				
			
					for (int widgetId : widgetIds) {

						String showName = ShowWidgetSettingsActivity.getShowName(context, widgetId);
						RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.v2_widget_show);
						remoteViews.setTextViewText(R.id.v2_feed_title, showName);
						
					 	Intent intent = new Intent(context, ShowViewsServices.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					 	// The per-widget data URI makes each instance's adapter intent distinct.
					 	// RemoteViewsService compares intents without extras, so this gives every
					 	// widget its own factory and show.
					 	intent.setData(UtilityFunctions.getWidgetUri(widgetId));
					 	
					 	remoteViews.setRemoteAdapter(R.id.v2_widget_show_list, intent);
						Intent i = new Intent(context, SplashActivity.class);
						i.setData(UtilityFunctions.getWidgetUri(widgetId));

						Bundle b = new Bundle();
						b.putBoolean("arg_has_deeplink", true);
						// The click template carries the show name and episode destination. Each
						// row's fill-in intent adds the video id.
						b.putString("arg_show_name", showName);
						b.putInt("arg_link_destination", DeepLinking.DESTINATION_PLAY_EPISODE);
						i.putExtras(b);
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
						remoteViews.setPendingIntentTemplate(R.id.v2_widget_show_list, pendingIntent);
						mManager.updateAppWidget(widgetId, remoteViews);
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
