/*
 * Keeps static objects that all ExoPlayer setups share, and turns a Format into a label. The
 * adaptive selection factory is built over BANDWIDTH_METER, so every player that uses both reads
 * one shared bandwidth estimate. The private constructor keeps the class from being instantiated.
 */
package com.valdano.android.videoplayer.exoplayer2;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Locale;

/**
 * What the ExoPlayer managers share: one bandwidth meter and the adaptive track selection it drives, the cookie
 * store for the media requests, and the names of tracks shown to the user.
 */
public final class ExoPlayerUtils {

    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    public static final TrackSelection.Factory VIDEO_TRACK_SELECTION_FACTORY = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
    /**
     * A null store makes CookieManager keep its cookies in memory. ACCEPT_ORIGINAL_SERVER accepts
     * a cookie only when its domain matches the server that sent it.
     */
    public static final CookieManager defaultCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

    private ExoPlayerUtils() {
    }

    /** The track's language, then its resolution and bitrate where known, for example "English, 1280x720, 2.50 Mbit". */
    public static String buildTrackName(Format format) {
        StringBuilder name = new StringBuilder();
        // Skips a missing or empty language and the ISO 639 code und, for undetermined, which has
        // no useful display name.
        if (format.language != null && !format.language.isEmpty() && !"und".equals(format.language)) {
            name.append(new Locale(format.language).getDisplayLanguage());
        }
        if (format.width != Format.NO_VALUE && format.height != Format.NO_VALUE) {
            name.append(name.length() > 0 ? ", " : "").append(format.width).append('x').append(format.height);
        }
        if (format.bitrate != Format.NO_VALUE) {
            // Locale.US always writes a dot as the decimal separator; a bitrate of 800000, for
            // example, gives 0.80 Mbit.
            name.append(name.length() > 0 ? ", " : "").append(String.format(Locale.US, "%.2f Mbit", format.bitrate / 1000000f));
        }
        // When none of the three values is known the label is unknown rather than an empty string.
        return name.length() > 0 ? name.toString() : "unknown";
    }
}
