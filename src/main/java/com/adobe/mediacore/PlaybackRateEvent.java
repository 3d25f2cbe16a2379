/*
 * Carries one float playback rate for both the rate-selected and the rate-playing callbacks.
 */
package com.adobe.mediacore;

public class PlaybackRateEvent extends Event {
    private final float rate;

    public PlaybackRateEvent(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
