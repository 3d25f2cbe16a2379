/*
 * Contract to play, pause, skip or release ad playback, play a given ad, and report whether an ad
 * is active.
 */
package com.bitmovin.player.core.advertising;

public interface AdPlaybackController {
    boolean isAd();

    void pause();

    void play();

    void playAd(AdItemState adItemState);

    void release();

    void skip();
}
