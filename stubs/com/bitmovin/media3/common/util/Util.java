// Stand-in for the media engine's helpers (com.bitmovin.media3): only the members the player calls.
package com.bitmovin.media3.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import java.util.Objects;

public final class Util {
    private Util() {
    }

    public static boolean areEqual(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    /**
     * "appName/versionName (Linux;Android release) media3", the user agent of the app's requests.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // media3 ends the string with its library name and version, not the bare word media3.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") media3";
    }

    public static Handler createHandlerForCurrentOrMainLooper() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
