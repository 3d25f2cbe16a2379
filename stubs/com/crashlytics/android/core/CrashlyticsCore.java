// Stand-in for the crash reporting SDK's core (not served by a registry): logged exceptions go to the device log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
