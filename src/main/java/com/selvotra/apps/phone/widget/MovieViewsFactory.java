/*
 * Supplies rows for the movie list widget. onCreate starts an async movie fetch, and success
 * stores the list. complete broadcasts an update to MovieWidgetService, which rebinds the list.
 * Each row loads its 16:9 image synchronously, sets the title and shows a progress badge for
 * playable movies. The row also carries a fill-in intent with the video id, which merges into the
 * provider's click template.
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
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.io.IOException;
import java.util.List;

public class MovieViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	private List<ImplMovie> items;
	private int appWidgetId;

	Context mContext;
	AppWidgetManager mManager;
	Handler handler;
	UserManager manager;
	PlayProgressView.PlayProgressDraw drawer;
	/**
	 * Reads the widget id from the intent (INVALID_APPWIDGET_ID when absent) and prepares a 50 dp
	 * square progress drawer from the brand and text colours.
	 */
	public MovieViewsFactory(Context context, Intent intent, Handler handler) {
		
		mContext = context;
		mManager = AppWidgetManager.getInstance(context);
		manager = TENApp.getUserManager();
		this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		this.handler = handler;
		int width = UtilityFunctions.dpToPx(context, 50);
		int foregroundColor = context.getResources().getColor(R.color.brand_color);
		int backgroundColor = context.getResources().getColor(R.color.color_text);
		drawer = new PlayProgressView.PlayProgressDraw(backgroundColor, foregroundColor, width, width);
	}
	@Override
	public void onCreate() {
		// items stays null until success runs, and getCount reports 0 until then.
		TENApp.getApiManager().getRestApi().getMovies(new AsyncCallback<List<ImplMovie>, VolleyError>(){
			@Override
			public void start(){
				
			}
			@Override
			public void success(List<ImplMovie> list){
				items = list;
			}
 
			@Override
			public void failure(VolleyError error){
				
			}
			
			@Override
			public void complete(){
				
				// Runs after success or failure. It sends ACTION_APPWIDGET_UPDATE with every
				// MovieWidgetService id, which triggers that provider's onUpdate and its own
				// fetch.
				AppWidgetManager man = AppWidgetManager.getInstance(mContext);
				int[] ids = man.getAppWidgetIds(new ComponentName(mContext, MovieWidgetService.class));
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, (android.net.Uri) null, mContext, MovieWidgetService.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				mContext.sendBroadcast(intent);
			}
		});
	}

	@Override
	public void onDataSetChanged() {
	}

	@Override
	public void onDestroy() {
	}
	@Override
	public int getCount() {
		// Null-safe count: 0 before the fetch has delivered a list.
		return items != null ? items.size() : 0;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		ImplMovie item = items.get(position);
		RemoteViews v = new RemoteViews(mContext.getPackageName(), R.layout.v2_widget_item_movie);
		try {
 			String imgUrl = AsyncHelper.getMedium16x9(item.getImages());
			// get() loads the bitmap synchronously. This is possible because the factory's
			// getViewAt runs off the main thread. An IOException is logged and the row is shown
			// without an image.
			Bitmap b = Picasso.with(mContext).load(imgUrl).get();
			v.setImageViewBitmap(R.id.v2_widget_episode_image, b);
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		v.setTextViewText(R.id.v2_widget_episode_title, item.getTitle());

		
		if (item.isPlayable()) {
			v.setViewVisibility(R.id.v2_widget_episode_play, View.VISIBLE);
			float percentageViewed = manager.getPercentageViewed(item.getId());
			v.setImageViewBitmap(R.id.v2_widget_episode_play, drawer.drawBitmap(percentageViewed));	
		} else {
			v.setViewVisibility(R.id.v2_widget_episode_play, View.GONE);
		}
		
		// Fill-in intent. Its video id extra is merged into the pending-intent template set on the
		// list by MovieWidgetService.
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
		// Uses the position as the id while claiming stable ids, so ids follow list order, not
		// movie identity.
		return position;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
}
