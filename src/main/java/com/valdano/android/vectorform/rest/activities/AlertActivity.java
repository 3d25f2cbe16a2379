/*
 * makeDialog puts the title and message into intent extras under KEY_TITLE and KEY_MESSAGE and
 * starts this activity. onCreate reads them back into an AlertDialog, and dismissing that dialog
 * finishes the activity.
 */
package com.valdano.android.vectorform.rest.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows one alert dialog with the title and message given to makeDialog, and closes with it.
 */
public class AlertActivity extends Activity
{
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_MESSAGE = "key_message";

	public static void makeDialog( Context context, String title, String message )
	{
		Intent intent = new Intent( context, AlertActivity.class );
		intent.putExtra( KEY_TITLE, title );
		intent.putExtra( KEY_MESSAGE, message );
		// Android needs the new-task flag to start an activity from a context that is not an
		// activity, such as a service or the application.
		if ( !( context instanceof Activity ) )
		{
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		}
		context.startActivity( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		new AlertDialog.Builder( this )
				.setTitle( getIntent().getStringExtra( KEY_TITLE ) )
				.setMessage( getIntent().getStringExtra( KEY_MESSAGE ) )
				.setPositiveButton( android.R.string.ok, null )
				.setOnDismissListener( new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss( DialogInterface dialog )
					{
						// The OK button has no listener of its own and simply dismisses, so OK,
						// back and cancel all end here and close the otherwise empty activity.
						finish();
					}
				} )
				.show();
	}
}
