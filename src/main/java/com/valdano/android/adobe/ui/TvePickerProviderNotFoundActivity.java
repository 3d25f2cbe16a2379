/*
 * Shows the provider-not-found screen, with the select-step header image chosen by device type.
 * Its close and back buttons share one listener that finishes the activity. Creating the screen
 * logs a "MvpdNotFound" analytics event.
 */
package com.valdano.android.adobe.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;

import java.util.HashMap;
import java.util.Map;

public class TvePickerProviderNotFoundActivity extends TvePickerBaseActivity
{
	/**
	 * Listener to handle close button click
	 */
	protected View.OnClickListener onCloseListener = new View.OnClickListener() 
	{
		public void onClick(View v) {
			finish();
		}
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provider_login_not_found);
		if (TvePickerUtils.isTabletDevice(this))
			setUpHeader(R.drawable.progress_select_tablet);
		else
			setUpHeader(R.drawable.progress_select_phone);
		
		Button closeBtn = (Button) findViewById(R.id.btnProvidersClose);
		closeBtn.setOnClickListener(onCloseListener);
		
		Button backBtn = (Button) findViewById(R.id.btnBackToProviders);
		// The back button reuses the close listener, so both buttons just finish this screen and
		// return to the search screen that started it.
		backBtn.setOnClickListener(onCloseListener);
		
		// The event carries no fields, but an empty map is still passed.
		Map<String, String> eventData = new HashMap<String, String>();
		TvePickerAnalyticsHelper.getInstance().putEvent("MvpdNotFound", eventData);
	}
}
