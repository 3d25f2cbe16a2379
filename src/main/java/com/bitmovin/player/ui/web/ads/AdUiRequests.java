package com.bitmovin.player.ui.web.ads;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.LinearAd;
import com.bitmovin.player.api.advertising.LinearAdUiConfig;

public abstract class AdUiRequests {

    /**
     * Returns whether the given ad requested UI or not.
     *
     * @param ad The ad to check for UI requests.
     * @return true if the ad requested UI, false otherwise.
     */
    public static boolean isUiRequested(final Ad ad) {
        return checkRequestsUi(ad);
    }

    /**
     * Any non-linear ad, a linear ad without a UI config, or a null ad yields false.
     */
    private static boolean checkRequestsUi(final Ad ad) {
        // instanceof is false for null, so a null ad gives false instead of throwing.
        final LinearAd linearAd = ad instanceof LinearAd ? (LinearAd) ad : null;
        final LinearAdUiConfig linearAdUiConfig = linearAd != null ? linearAd.getUiConfig() : null;

        return linearAdUiConfig != null && linearAdUiConfig.getRequestsUi();
    }
}
