/*
 * Receives push tokens and messages and passes them to the Helpshift SDK. Each new token is
 * registered with it, and an incoming message goes to it only when its data marks Helpshift as the
 * origin.
 */
package com.fenneto.app;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Core;

import java.util.Map;

public class HelpshiftFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "HelpshiftFirebaseMsgSvc";

    @Override
    public void onNewToken(String refreshedToken) {

        Log.d(TAG, "Refreshed token");

        // Runs whenever a token is issued or refreshed, so the SDK always holds the device's
        // current token.
        Core.registerDeviceToken(this, refreshedToken);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "Message received: " + remoteMessage.toString());

        Map<String, String> data = remoteMessage.getData();

        // Verify that the FCM message was sent by Helpshift servers.
        String messageOrigin = data.get("origin");
        // The null check covers messages with no "origin" key, and any message from another origin
        // is dropped without being handled.
        if (messageOrigin != null && messageOrigin.equals("helpshift")) {
            Log.d(TAG, "Message origin is Helpshift");
            Core.handlePush(this, data);
        }

    }

}
