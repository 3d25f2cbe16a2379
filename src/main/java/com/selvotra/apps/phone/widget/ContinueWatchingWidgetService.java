/*
 * Widget provider whose update pass builds a progress-drawing helper, asks the user manager for
 * the current video and then pushes one fixed initial layout to every instance of this provider.
 * The helper and its size live in fields that are reset on each update.
 */
package com.selvotra.apps.phone.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.gigya.UserManager;

public class ContinueWatchingWidgetService extends AppWidgetProvider {
	
	private static final String ACTION_CLICK = "ACTION_CLICK" ;
	PlayProgressView.PlayProgressDraw playProgressDraw;
	int width;
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// 50 dp in pixels, used as both width and height of the progress bitmap.
		width = UtilityFunctions.dpToPx(context, 50);
		int foregroundColor = context.getResources().getColor(R.color.brand_color);
		int backgroundColor = context.getResources().getColor(R.color.color_text);
		playProgressDraw = new PlayProgressView.PlayProgressDraw(backgroundColor, foregroundColor, width, width);
		ComponentName thisWidget = new ComponentName(context, ContinueWatchingWidgetService.class);
		UserManager manager = TENApp.getUserManager();
		manager.getCurrentVideo();
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.v2_widget_initial);
		// Uses all ids registered for this provider, not the appWidgetIds argument, so instances
		// missing from the broadcast are refreshed too.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
		 	appWidgetManager.updateAppWidget(widgetId, remoteViews); 
		 }

	}
            }
