/*
 * Shows one authentication error dialog inside an otherwise empty activity, with title, message
 * and an optional Log Out button taken from the launching intent's extras. A static flag keeps a
 * second instance from stacking another dialog while one is up. The flag is set before the dialog
 * is built and cleared when the dialog is dismissed or cancelled, at the same moment the activity
 * finishes. Choosing Log Out asks the shared TveAuthenticationManager to log out and then calls
 * getAuthentication.
 */
package com.valdano.android.adobe.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.valdano.android.adobe.ui.R;
import com.valdano.android.adobe.ui.TveAuthenticationManager;

/**
 * Displays an alert in an activity
 * Intent Extras determine contents of the alert
 */
public class AuthenticationErrorAlertActivity extends Activity
{
    public final static String KEY_MESSAGE = "key_message";
    public final static String KEY_TITLE = "key_title";
    public final static String KEY_SHOW_LOGOUT = "key_show_logout";

    /**
     * Static, so every instance in the process shares it; it is true from the moment an instance
     * commits to its dialog until that dialog closes.
     */
    public static boolean AUTH_ERROR_ALERT_SHOWING = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // finish() does not return, so a duplicate instance returns here and does not build its
        // own dialog.
        if (AUTH_ERROR_ALERT_SHOWING)
        {
            finish();
            return;
        }

        AUTH_ERROR_ALERT_SHOWING = true;

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(KEY_MESSAGE))
        {

            String message = intent.getExtras().getString(KEY_MESSAGE);
            String title = intent.getExtras().getString(KEY_TITLE);
            // A missing show-logout extra means the Log Out button appears.
            boolean showLogout =  intent.getExtras().getBoolean(KEY_SHOW_LOGOUT, true);

            if(TextUtils.isEmpty(message))
                message = getString(R.string.error_authorization_problem);

            AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationErrorAlertActivity.this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(android.R.string.cancel, null)
            ;

            if(showLogout)
            {
                builder.setPositiveButton("Log Out", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            // An IllegalStateException from getInstance, logout or
                            // getAuthentication is only printed; the dialog still closes after the
                            // click.
                            TveAuthenticationManager auth_manager = TveAuthenticationManager.getInstance(AuthenticationErrorAlertActivity.this, null);
                            auth_manager.logout();
                            auth_manager.getAuthentication();
                        }
                        catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
            builder.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    AuthenticationErrorAlertActivity.this.finish();
                    AUTH_ERROR_ALERT_SHOWING = false;
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    AuthenticationErrorAlertActivity.this.finish();
                    AUTH_ERROR_ALERT_SHOWING = false;

                }
            });

            builder.show();

        }
        else
        {
            finish();
        }


    }



}
