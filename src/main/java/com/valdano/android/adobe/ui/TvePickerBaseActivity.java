/*
 * Shared base of the picker screens. setUpHeader needs a layout that contains the progressHeader
 * view, so it must follow setContentView. finishWithResult either answers the caller, or, with no
 * caller, moves TveAuthenticationManager to the next step itself.
 */
package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.valdano.android.adobe.Provider;

/**
 * Base of the provider picker screens: the header that shows the step of the sign-in (select a
 * provider, sign in, watch), and the handing on of a screen's answer.
 */
public class TvePickerBaseActivity extends Activity
{
	/**
	 * Shows the progress image of the current step in the header of the screen's layout.
	 */
	protected void setUpHeader(int progressDrawable)
	{
		((ImageView) findViewById(R.id.progressHeader)).setImageResource(progressDrawable);
	}

	/**
	 * Ends the screen with its answer. A screen that TveAuthenticationManager started on its own
	 * (not for a result) has no caller to answer, so a chosen provider ("mvpd") goes on to the
	 * login step and a request for the provider list ("LoadPicker") shows the list again.
	 */
	protected void finishWithResult(int resultCode, Intent data)
	{
		// The result is set before finish so that a caller waiting on it receives it.
		setResult(resultCode, data);
		// getCallingActivity is null when the screen was started without startActivityForResult.
		if (getCallingActivity() == null)
		{
			// data must be non-null here, because it is read without a check.
			Provider provider = (Provider) data.getSerializableExtra("mvpd");
			if (resultCode == RESULT_OK && provider != null)
			{
				// Only an OK result that carries a provider leads to login; a cancel with a
				// provider does not.
				TveAuthenticationManager.showStepLogin(provider);
			}
			else if (data.getBooleanExtra("LoadPicker", false))
			{
				TveAuthenticationManager.showStepPrimaryList();
			}
		}
		// The screen always closes, whether or not a caller or a step follows.
		finish();
	}
}
