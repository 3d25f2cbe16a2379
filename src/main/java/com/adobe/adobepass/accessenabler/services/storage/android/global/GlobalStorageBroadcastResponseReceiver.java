package com.adobe.adobepass.accessenabler.services.storage.android.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.util.Log;

import com.adobe.adobepass.accessenabler.services.individualization.IndividualizationService;

public class GlobalStorageBroadcastResponseReceiver extends BroadcastReceiver {

    /**
     * One instance serves every inquiry sent in a round, so this flag makes all later answers be
     * ignored after the first usable one.
     */
    private boolean resultReceived = false;

    private static final String LOG_TAG = GlobalStorageBroadcastResponseReceiver.class.getName();

    public static final ConditionVariable waitSetupComplete  = new ConditionVariable();

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String result = getResultData();

        if (resultReceived || result == null )
        {
            return;
        }
        // goAsync keeps the broadcast pending so the main thread can return while the worker waits
        // on the condition variable; finish must run to release it.
        final PendingResult pendingResult = goAsync();

        Thread asyncThread = new Thread(){
            public void run() {

                waitSetupComplete.block();

                Log.d(LOG_TAG, "BROADCAST RESULT -> GLOBAL_DATABASE_URI_INQUIRY_ACTION -> " + result);

                GlobalStorageManager.setGlobalDatabaseUriLocally(context, result);

                IndividualizationService.setupDevice();

                pendingResult.finish();
            }
        };

        asyncThread.start();

        resultReceived = true;
    }
}
