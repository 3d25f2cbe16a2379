/*
 * Disposable ad player contract: it reports time, duration, loaded and playback state, and
 * controls play, pause, volume and mute, and the scheduling or skipping of ad items.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.base.internal.Disposable;

public interface AdPlayerApi extends Disposable {
    double getCurrentTime();

    double getDuration();

    boolean isAd();

    boolean isPaused();

    boolean isPlaying();

    boolean isStalled();

    boolean isLoaded();

    void mute();

    void pause();

    void play();

    void scheduleAd(AdItem adItem);

    void setVolume(int volume);

    void skipAd();

    void unmute();
}
