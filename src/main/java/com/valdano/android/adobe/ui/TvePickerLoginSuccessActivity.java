package com.valdano.android.adobe.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity is invoked when a user signs into their provider during the login flow. 
 * <p>
 * A message is displayed that indicates that the provider has successfully signed in and that 
 * the user can use the application to access content.
 */
public class TvePickerLoginSuccessActivity extends TvePickerBaseActivity
{
	/**
	 * The class name used for tagging debug log messages emitted by this class.
	 */
	private static final String TAG = TvePickerLoginSuccessActivity.class.getSimpleName();

	/**
	 * Called when the activity is starting.  This is where most initialization should go: 
	 * calling setContentView(int) to inflate the activity's UI, using findViewById to 
	 * programmatically interact with widgets in the UI, etc.
	 * 
	 * @param savedInstanceState If the activity is being re-initialized after previously being 
	 * shut down then this parameter contains the data it most recently supplied in 
	 * onSaveInstanceState(Bundle).  Otherwise, it is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provider_login_success);
		if (TvePickerUtils.isTabletDevice(this))
			setUpHeader(R.drawable.progress_watch_tablet);
		else
			setUpHeader(R.drawable.progress_watch_phone);
		
		Button watchNowBtn = (Button) findViewById(R.id.watchNow);
		watchNowBtn.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View view)
			{
				// Closing this screen is the only action; the provider was already saved in
				// onCreate.
				finish();
			}
		});
		
		// Save the provider in default preference file.
		Provider provider = (Provider) getIntent().getSerializableExtra("mvpd");
		Log.d(TAG, "provider=" + provider);
		
		SharedPreferences.Editor mEditor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		// The provider extra must be present; a missing "mvpd" extra makes provider null and this
		// line throws before anything is saved or reported.
		mEditor.putString("provider", provider.getMvpd());
		// commit() writes synchronously, so the read-back below sees the value just stored.
		mEditor.commit();
		
		// Reads the value back only to log it; nothing else depends on the result.
		String lastProvider = PreferenceManager
				.getDefaultSharedPreferences(this).getString("provider", null);
		if (lastProvider != null) {
			Log.d(TAG, "LastProvider is saved" + lastProvider);
		}
		
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("mvpd", provider.getMvpd());
		// Reported on every creation of this screen, so a recreated activity reports the sign-in
		// again.
		TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignInSuccess", eventData);
	}
}
