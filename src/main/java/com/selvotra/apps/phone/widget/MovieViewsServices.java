/*
 * Gives each widget collection request a new MovieViewsFactory built from the application context,
 * the request intent and a main-thread Handler.
 */
package com.selvotra.apps.phone.widget;

import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViewsService;

public class MovieViewsServices extends RemoteViewsService {
	 @Override
	 public RemoteViewsFactory onGetViewFactory(Intent intent) {
		 return new MovieViewsFactory(getApplicationContext(), intent, new Handler(getMainLooper()));
	 }

}
