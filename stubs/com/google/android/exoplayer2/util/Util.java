// Stand-in for ExoPlayer 2.x (not served by a registry): the utilities the tree calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The stream type from the file name: .m3u8 is HLS, .mpd DASH, .ism Smooth Streaming, anything else other. */
    public static int inferContentType(Uri uri, String overrideExtension) {
        // Unlike ExoPlayer, a path ending .ism/Manifest gives TYPE_OTHER here, and an empty
        // extension is not ignored.
        String path = (overrideExtension != null ? "." + overrideExtension : String.valueOf(uri.getPath())).toLowerCase();
        if (path.endsWith(".m3u8")) return C.TYPE_HLS;
        if (path.endsWith(".mpd")) return C.TYPE_DASH;
        if (path.endsWith(".ism") || path.endsWith(".isml")) return C.TYPE_SS;
        return C.TYPE_OTHER;
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.8.4";
    }
}
