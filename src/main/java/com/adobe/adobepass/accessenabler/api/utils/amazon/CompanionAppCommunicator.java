/*
 * A lazily created singleton whose sendMessage only writes to the debug log.
 */
package com.adobe.adobepass.accessenabler.api.utils.amazon;

import android.os.Bundle;
import android.util.Log;

/**
 * Messages to the Fire TV single sign-on companion app. This build runs on phones and tablets,
 * where that app is absent (AccessEnablerContext.isAmazonSSOCompanionAppAvailable stays false),
 * so messages are only logged.
 */
public class CompanionAppCommunicator {
    private static CompanionAppCommunicator instance;

    public static synchronized CompanionAppCommunicator getInstance() {
        if (instance == null) {
            instance = new CompanionAppCommunicator();
        }
        return instance;
    }

    /**
     * The message number and bundle are only logged; nothing is delivered and no reply is
     * produced.
     */
    public void sendMessage(int what, Bundle data) {
        Log.d(CompanionAppCommunicator.class.getName(), "No companion app for message " + what + ": " + data);
    }
}
