// Stand-in for the mobile analytics SDK (com.adobe.mobile, not served): tracked states and actions are
// logged instead of being sent to an analytics server.
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class Analytics {
    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        Log.d("AdobeMobileAnalytics", "trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        Log.d("AdobeMobileAnalytics", "trackAction " + action + " " + contextData);
    }
}
