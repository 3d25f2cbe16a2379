/*
 * Answers two broadcast requests through which apps agree on one shared global database URI. An
 * inquiry returns this app's locally stored URI as the broadcast result, if it has one. An
 * election carries a URI in an extra and stores it locally only when a content provider resolves
 * for that URI's authority and its package is signed like this app. Intents with a null or
 * unrecognised action are ignored.
 */
package com.adobe.adobepass.accessenabler.services.storage.android.global;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

public class GlobalStorageBroadcastRequestReceiver extends BroadcastReceiver {

    protected static final String GLOBAL_DATABASE_URI_INQUIRY_ACTION = "com.adobe.adobepass.accessenabler.services.storage.global.GLOBAL_DATABASE_URI_INQUIRY";

    protected static final String GLOBAL_DATABASE_URI_ELECTION_ACTION = "com.adobe.adobepass.accessenabler.services.storage.global.GLOBAL_DATABASE_URI_ELECTION";

    private static final String LOG_TAG = GlobalStorageBroadcastRequestReceiver.class
            .getName();


    @Override
    public void onReceive(final Context context, final Intent intent) {


        final String intentAction = intent.getAction();

        if (intentAction != null)
        {
            switch (intentAction)
            {
                // Both action constants are matched exactly as case labels, so senders must use
                // these same strings.
                case GLOBAL_DATABASE_URI_INQUIRY_ACTION:

                    Log.d(LOG_TAG, "BROADCAST REQUEST RECEIVED -> GLOBAL_DATABASE_URI_INQUIRY_ACTION");

                    final Uri uri = GlobalStorageManager.getGlobalDatabaseUriLocally(context);

                    // With no local URI nothing is set, so the sender keeps whatever initial
                    // result it supplied.
                    if (uri != null)
                    {
                        setResult(Activity.RESULT_OK, uri.toString(), null);
                    }
                    break;

                case GLOBAL_DATABASE_URI_ELECTION_ACTION:

                    Log.d(LOG_TAG, "BROADCAST REQUEST RECEIVED -> GLOBAL_DATABASE_URI_ELECTION_ACTION");

                    // A missing extra leaves provider null below, so nothing is stored.
                    final String electedUri = intent.getStringExtra(GlobalStorageManager.globalDatabaseUriKey);

                    // Only a database that an application signed as this one serves is elected.
                    final ProviderInfo provider = (electedUri == null) ? null : context.getPackageManager().resolveContentProvider(Uri.parse(electedUri).getAuthority(), 0);

                    // Any other signature comparison result, including a mismatch or an unknown
                    // package, leaves the stored URI unchanged.
                    if (provider != null && context.getPackageManager().checkSignatures(context.getPackageName(), provider.packageName) == PackageManager.SIGNATURE_MATCH)
                    {
                        GlobalStorageManager.setGlobalDatabaseUriLocally(context, electedUri);
                    }

                    break;
            }
        }
    }
}
