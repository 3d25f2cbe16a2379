// Stand-in for the Mux Data SDK's logger (see muxstats/MuxStats.java).
package com.mux.stats.sdk.core.util;

import android.util.Log;

public final class MuxLogger {
    private MuxLogger() {}

    public static void d(String tag, String message) { Log.d(tag, message); }
}
