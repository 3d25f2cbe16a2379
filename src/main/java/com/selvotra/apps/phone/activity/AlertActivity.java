/*
 * Displays a one-off alert dialog built from intent extras and finishes itself when the dialog
 * goes away. A message extra is required. The title defaults to empty. An optional flag adds a
 * button that opens the system location settings, but the button appears only if some activity can
 * handle that settings action.
 */
package com.selvotra.apps.phone.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.selvotra.apps.phone.util.AlertUtil;

import java.util.List;

/**
 * Generic activity for showing alerts.
 */
public class AlertActivity extends Activity {

  public static final String KEY_TITLE = "key_title";
  public static final String KEY_MESSAGE = "key_message";
  public static final String KEY_SHOW_LOCATION_SETTING = "key_show_location_settings";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent i = getIntent();
    // Without a message there is nothing to show, so the activity ends at once and shows no
    // dialog.
    if (i == null || i.getExtras() == null || !i.getExtras().containsKey(KEY_MESSAGE)) {
      finish();
      return;
    }

    String message = i.getExtras().getString(KEY_MESSAGE);
    String title = i.getExtras().getString(KEY_TITLE, "");
    boolean showLocationSettings = i.getExtras().getBoolean(KEY_SHOW_LOCATION_SETTING, false);
    final Intent viewIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");

    PackageManager manager = getPackageManager();
    List<ResolveInfo> infos = manager.queryIntentActivities(viewIntent, 0);
    // queryIntentActivities returns an empty list when nothing resolves the location settings
    // action. The flag is then forced off, so no button can start an intent that has no target.
    if (infos.size() <= 0) {
      showLocationSettings = false;
    }

    AlertDialog.Builder builder = AlertUtil.getBuilder(this);
    builder.setMessage(message)
        .setTitle(title)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            AlertActivity.this.finish();
          }
        })
        .setPositiveButton(android.R.string.ok, null);

    if (showLocationSettings) {
      builder.setNeutralButton("Location Settings", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          startActivity(viewIntent);
        }
      });
    }

    builder.show();

  }

}
