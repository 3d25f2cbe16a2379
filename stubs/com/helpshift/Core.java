// Stand-in for the Helpshift support SDK's com.helpshift.Core (not served; a support-desk service is not rebuilt):
// there is no support server to register a device token with, so the last token handed on is kept, and the support
// pushes that the app hands on are kept in order, where the SDK would show the conversation's new messages.
package com.helpshift;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    private static final List<Map<String, String>> handledPushes = new CopyOnWriteArrayList<>();

    private static volatile String deviceToken;

    public static void registerDeviceToken(Context context, String deviceToken) {
        Core.deviceToken = deviceToken;
    }

    /** The device token handed on last, or null. */
    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void handlePush(Context context, Map<String, String> data) {
        handledPushes.add(new HashMap<>(data));
    }

    /** The data of each support push handed on so far. */
    public static List<Map<String, String>> getHandledPushes() {
        return handledPushes;
    }
}
