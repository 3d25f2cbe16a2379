/*
 * Supplies episode rows for a show widget. onCreate looks up the show name saved for this widget
 * id and fetches all shows. It keeps the episodes of the show whose title matches. It then
 * broadcasts an update to ShowWidgetService so the list rebinds. Each row shows a small 16:9
 * image, the title, a season/episode label and a progress badge for playable episodes, plus a
 * fill-in intent carrying the video id.
 */
package com.selvotra.apps.phone.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.gigya.UserManager;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Starts empty rather than null, so getCount and onDestroy work before or without a fetch.
	 */
	ArrayList<? extends ImplEpisode> items = new ArrayList<ImplEpisode>() ;
	
	private int appWidgetId;

	Context mContext;
	Handler handler;
	UserManager manager;
	PlayProgressView.PlayProgressDraw drawer;
	public ShowViewsFactory(Context context, Intent intent, Handler handler) {
		mContext = context;
		// INVALID_APPWIDGET_ID when the intent has no widget id extra.
		this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		this.handler = handler;
	}
	@Override
	public void onCreate() {
		manager = TENApp.getUserManager();
		// Show name saved for this widget by ShowWidgetSettingsActivity. When it is null no fetch
		// is made and the list stays empty.
		final String showName = ShowWidgetSettingsActivity.getShowName(mContext, appWidgetId);
		int width = UtilityFunctions.dpToPx(mContext, 50);
		int foregroundColor = mContext.getResources().getColor(R.color.brand_color);
		int backgroundColor = mContext.getResources().getColor(R.color.color_text);
		drawer = new PlayProgressView.PlayProgressDraw(backgroundColor, foregroundColor, width, width);
		if (showName != null) {
			TENApp.getApiManager().getRestApi().getShows(new AsyncCallback<List<ImplShowFeat>, VolleyError>(){
				@Override
				public void start(){
					
				}
				@Override
				public void success(List<ImplShowFeat> list){
					// No break in the loop, so if several shows share the title, the last match's
					// episodes win. If none match, items is unchanged.
					for (int i = 0; i < list.size(); i++) {
						if (showName.equals(list.get(i).getTitle())) {
							items = list.get(i).getItems();
						}
					}
					
					}
	 
				@Override
				public void failure(VolleyError error){
					
				}
				
				@Override
				public void complete(){
					
					// Runs after success or failure. It sends ACTION_APPWIDGET_UPDATE with every
					// ShowWidgetService id, which triggers that provider's onUpdate.
					AppWidgetManager man = AppWidgetManager.getInstance(mContext);
					int[] ids = man.getAppWidgetIds(new ComponentName(mContext, ShowWidgetService.class));
					Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, (android.net.Uri) null, mContext, ShowWidgetService.class);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
					mContext.sendBroadcast(intent);
				}
			});
			
		}
	}
	
	@Override
	public void onDataSetChanged() {
	}

	@Override
	public void onDestroy() {
		// Empties the list, so a destroyed factory reports 0 rows.
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public RemoteViews getViewAt(int position) {
		ImplEpisode item = items.get(position);
		RemoteViews v = new RemoteViews(mContext.getPackageName(), R.layout.v2_widget_item_show_episode);
		try {
 			String imgUrl = AsyncHelper.getSmall16x9(item.getImages());
			// Synchronous load, since getViewAt runs off the main thread. An IOException leaves
			// the row without an image.
			Bitmap b = Picasso.with(mContext).load(imgUrl).get();
			v.setImageViewBitmap(R.id.v2_widget_episode_image, b);
		} catch (IOException e) {
			e.printStackTrace();
		}
		v.setTextViewText(R.id.v2_widget_episode_title, item.getTitle());
		// This visibility is overridden right below by the playable check.
		v.setViewVisibility(R.id.v2_widget_episode_play, View.VISIBLE);
		if (item.isPlayable()) {
			float percentageViewed = manager.getPercentageViewed(item.getId());
			v.setImageViewBitmap(R.id.v2_widget_episode_play, drawer.drawBitmap(percentageViewed));
			v.setViewVisibility(R.id.v2_widget_episode_play,View.VISIBLE);
		} else {
			v.setViewVisibility(R.id.v2_widget_episode_play,View.GONE);
		}
		
		// Label built by UtilityFunctions from the season and episode numbers.
		v.setTextViewText(R.id.v2_widget_season_episode, UtilityFunctions.getSeasonEpisode(item.getSeasonNum(), item.getEpisodeNum()));
		v.setViewVisibility(R.id.v2_widget_season_episode, View.VISIBLE);
		
		// Fill-in intent. Its video id is merged into ShowWidgetService's pending-intent template.
		Intent i = new Intent();
		Bundle t = new Bundle();
		t.putInt("arg_video_id", item.getId() );
		i.putExtras(t);
		v.setOnClickFillInIntent(R.id.v2_widget_row, i);
		return v;
	}
	@Override
	public RemoteViews getLoadingView() {
		return new RemoteViews(mContext.getPackageName(), R.layout.v2_widget_item_loading);
	}
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	@Override
	public long getItemId(int position) {
		// Uses the episode id as the row id, which matches the stable-ids claim below.
		return items.get(position).getId();
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
}
