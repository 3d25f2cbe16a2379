/*
 * Widget provider for the movie list. On update each instance first gets the layout with its empty
 * placeholder visible. Movies are then fetched, and if the list is non-empty each instance gets a
 * remote adapter backed by MovieViewsServices. A click template opens the splash screen with a
 * play-movie deep link.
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
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;

import java.util.List;

public class MovieWidgetService extends AppWidgetProvider {
	
	private static final String ACTION_CLICK = "ACTION_CLICK" ;
	
	public void onEnabled(Context context) {
	}
 
	/**
	 * Refreshes all ids registered for this provider, not only those in the broadcast.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		ComponentName thisWidget = new ComponentName(context, MovieWidgetService.class);

		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		for (int widgetId : allWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.v2_widget_movies);
		 	remoteViews.setTextViewText(R.id.v2_feed_title, context.getString(R.string.v2_widget_movies));

		 	// Shows the empty placeholder until the fetch succeeds with a non-empty list.
		 	remoteViews.setViewVisibility(android.R.id.empty, View.VISIBLE);
		 	appWidgetManager.updateAppWidget(widgetId, remoteViews);
		 }
		getUpdatedMovieList(appWidgetManager, context, allWidgetIds);

	}
	private void getUpdatedMovieList(final AppWidgetManager mManager, final Context context, final int[] widgetIds){
		TENApp.getApiManager().getRestApi().getMovies(new AsyncCallback<List<ImplMovie>, VolleyError>(){
			@Override
			public void start(){
				
			}
			@Override
			public void success(List<ImplMovie> list){
				
				// An empty result, or a failure, leaves each widget showing the placeholder set in
				// onUpdate.
				if (list.size() != 0){
					for (int widgetId : widgetIds) {
		
						// Service intent carrying the widget id, which MovieViewsFactory reads in
						// its constructor.
						Intent intent = new Intent(context, MovieViewsServices.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.v2_widget_movies);
		
					 	remoteViews.setTextViewText(R.id.v2_feed_title, context.getString(R.string.v2_widget_movies));
					 	remoteViews.setRemoteAdapter(R.id.v2_widget_movies_list, intent);
					 	remoteViews.setViewVisibility(android.R.id.empty, View.INVISIBLE);
						Intent i = new Intent(context, SplashActivity.class);
						// A per-widget data URI keeps each widget's pending intent distinct,
						// because extras alone do not tell pending intents apart.
						i.setData(UtilityFunctions.getWidgetUri(widgetId));
						Bundle t = new Bundle();
						t.putBoolean("arg_has_deeplink", true);
						t.putInt("arg_link_destination", DeepLinking.DESTINATION_PLAY_MOVIE);
						i.putExtras(t);

						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 
					            PendingIntent.FLAG_UPDATE_CURRENT);
						// Template for row clicks. Each row's fill-in intent from
						// MovieViewsFactory adds arg_video_id to these extras.
						remoteViews.setPendingIntentTemplate(R.id.v2_widget_movies_list, pendingIntent);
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
