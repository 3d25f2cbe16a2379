// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3), which no registry serves. The ad service is
// not rebuilt: ad requests are answered with an error (no ads), so the player's IMA code runs its error path.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    /**
     * Fewer values than IMA's enum, which also has types such as LOG and AD_PROGRESS.
     */
    enum AdEventType {
        LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED, SKIPPED, CLICKED, PAUSED, RESUMED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, AD_BREAK_STARTED, AD_BREAK_ENDED
    }

    AdEventType getType();

    Ad getAd();
}
