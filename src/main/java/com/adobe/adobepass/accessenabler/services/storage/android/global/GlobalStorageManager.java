package com.adobe.adobepass.accessenabler.services.storage.android.global;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

public class GlobalStorageManager
{

    private static final String LOG_TAG = GlobalStorageManager.class
            .getName();

    private static final String sharedPreferencesFile = "com.adobe.adobepass.accessenabler.services.storage.SharedPreferencesFile";

    final static String globalDatabaseUriKey = "globalDatabaseUriKey";


    public static Uri getGlobalDatabaseUriLocally(final Context context)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(sharedPreferencesFile, Context.MODE_PRIVATE);

        final String globalDatabaseUri = sharedPref.getString(globalDatabaseUriKey, null);

        Log.d(LOG_TAG, "GET PREFERENCES context: " + context + " -> GLOBAL database: " + globalDatabaseUri );

        // Returns null when the key was never set or has been removed.
        return (globalDatabaseUri == null) ? null :  Uri.parse(globalDatabaseUri);
    }

    public static void setGlobalDatabaseUriLocally(final Context context, final String globalDatabaseUri)
    {
        Log.d(LOG_TAG, "SET PREFERENCES context: " + context + " -> GLOBAL database: " + globalDatabaseUri );

        final SharedPreferences sharedPref = context.getSharedPreferences(sharedPreferencesFile, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(globalDatabaseUriKey, globalDatabaseUri);
        // apply updates the in-memory preferences at once and writes to disk in the background; a
        // null value removes the key.
        editor.apply();
    }


    public static void getGlobalDatabaseUri(final Context context)
    {
        // A single receiver is shared by all the ordered broadcasts below, which lets its flag
        // keep only the first answer.
        final BroadcastReceiver broadcastResponseReceiver = new GlobalStorageBroadcastResponseReceiver();

        final Intent broadcastIntentRequest = new Intent();

        broadcastIntentRequest.setAction(GlobalStorageBroadcastRequestReceiver.GLOBAL_DATABASE_URI_INQUIRY_ACTION);


        for (final ResolveInfo resolveInfo : context.getPackageManager().queryBroadcastReceivers(broadcastIntentRequest, 0)) {

            // Receivers in this app's own package are skipped so it never asks itself.
            if (!resolveInfo.activityInfo.applicationInfo.packageName.equals(context.getPackageName()))
            {

                final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);

                final Intent simpleBroadcastIntentRequest = new Intent(broadcastIntentRequest);

                // Setting the component sends one explicit broadcast per receiver found, rather
                // than one implicit broadcast.
                simpleBroadcastIntentRequest.setComponent(componentName);

                // Initial result data is null, so a receiver with no stored URI leaves a null
                // result that the response receiver ignores.
                context.sendOrderedBroadcast(simpleBroadcastIntentRequest, null, broadcastResponseReceiver, null, Activity.RESULT_OK, null, null);

                Log.d(LOG_TAG, "BROADCAST REQUEST SEND -> GLOBAL_DATABASE_URI_INQUIRY_ACTION");

            }
        }
    }

    public static void setLocalDatabaseUriGlobally(final Context context)
    {
        // The local store is set first, so this app holds the elected URI even when no other
        // receiver is found.
        GlobalStorageManager.setGlobalDatabaseUriLocally(context, GlobalStorageProvider.localDatabaseURI.toString());

        final Intent broadcastIntentRequest = new Intent();

        broadcastIntentRequest.setAction(GlobalStorageBroadcastRequestReceiver.GLOBAL_DATABASE_URI_ELECTION_ACTION);

        broadcastIntentRequest.putExtra(GlobalStorageManager.globalDatabaseUriKey, GlobalStorageProvider.localDatabaseURI.toString());

        for (final ResolveInfo resolveInfo : context.getPackageManager().queryBroadcastReceivers(broadcastIntentRequest, 0)) {

            if (!resolveInfo.activityInfo.applicationInfo.packageName.equals(context.getPackageName()))
            {

                final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);

                final Intent simpleBroadcastIntentRequest = new Intent(broadcastIntentRequest);

                simpleBroadcastIntentRequest.setComponent(componentName);

                // A plain broadcast is used since no answer is expected.
                context.sendBroadcast(simpleBroadcastIntentRequest);

                Log.d(LOG_TAG, "BROADCAST REQUEST SEND -> GLOBAL_DATABASE_URI_ELECTION_ACTION -> " + GlobalStorageProvider.localDatabaseURI.toString() );
            }
        }
    }
}
