/*
 * Event carrying the ad break that a started, completed or skipped notification refers to.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.AdBreak;

public class AdBreakPlaybackEvent extends Event {
    private final AdBreak adBreak;

    public AdBreakPlaybackEvent(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }
}
