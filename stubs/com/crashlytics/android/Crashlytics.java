// Stand-in for the crash reporting SDK's Crashlytics kit (not served by a registry): the members the tree calls.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * The instance is there at once in this stub, while Crashlytics' own needs Fabric set up
     * first.
     */
    public static Crashlytics getInstance() {
        return INSTANCE;
    }
}
