/*
 * Event describing one ad within its break, together with a progress value. The ad started,
 * progress and completed listeners all receive it, and all three values are fixed at construction.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;

public class AdPlaybackEvent extends Event {
    private final AdBreak adBreak;
    private final Ad ad;
    private final float progress;

    public AdPlaybackEvent(AdBreak adBreak, Ad ad, float progress) {
        this.adBreak = adBreak;
        this.ad = ad;
        this.progress = progress;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }

    public Ad getAd() {
        return ad;
    }

    public float getProgress() {
        return progress;
    }
}
