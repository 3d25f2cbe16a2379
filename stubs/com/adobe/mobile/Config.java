// Stand-in for the mobile analytics SDK's configuration (com.adobe.mobile, not served): the
// lifecycle calls are logged instead of being reported to an analytics server.
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Config {
    private static final String TAG = "AdobeMobileConfig";

    private Config() {
    }

    public static void setContext(Context applicationContext) {
        Log.d(TAG, "context " + applicationContext.getPackageName());
    }

    public static String getVersion() {
        return "4.18.2-stand-in";
    }

    public static void collectLifecycleData(Activity activity, Map<String, Object> contextData) {
        Log.d(TAG, "lifecycle start " + activity.getClass().getSimpleName() + " " + contextData);
    }

    public static void pauseCollectingLifecycleData() {
        Log.d(TAG, "lifecycle pause");
    }
}
