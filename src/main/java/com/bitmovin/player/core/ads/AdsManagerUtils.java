package com.bitmovin.player.core.ads;

import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;

/**
 * Static helpers for inspecting an AdsManager. The class is abstract only so that it is never
 * instantiated.
 */
public abstract class AdsManagerUtils {
    /**
     * Checks whether the given {@link AdsManager} reports an empty list of ad cue points.
     *
     * @param adsManager The {@link AdsManager} instance to evaluate. May be null.
     * @return {@code true} if the {@link AdsManager} reports an empty list of ad cue points;
     * {@code false} if it includes cue points, reports no list or is null.
     */
    public static boolean hasNoAdCuePoints(AdsManager adsManager) {
        if (adsManager == null) {
            return false;
        }

        // The list may be null, which is treated as "not empty" rather than as "no cue points".
        List<Float> cuePoints = adsManager.getAdCuePoints();

        return cuePoints != null && cuePoints.size() == 0;
    }
}
