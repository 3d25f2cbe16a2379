/*
 * Declares the player operations an ad player relies on: playback state and timing queries,
 * quality and frame data, play, pause, seek and time-shift control, and scheduling or skipping
 * ads.
 */
package com.bitmovin.player.core.adplayer;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.video.quality.VideoQuality;

public interface PlayerFacade {
    /**
     * Returns a boxed Double, unlike the primitive time getters here, so callers should allow for
     * a null duration.
     */
    Double getDuration();

    AudioQuality getPlaybackAudioData();

    float getPlaybackSpeed();

    double getPlaybackTimeOffsetToAbsoluteTime();

    double getPlaybackTimeOffsetToRelativeTime();

    VideoQuality getPlaybackVideoData();

    LowLatencyApi getLowLatency();

    boolean isLive();

    boolean isPaused();

    boolean isPlaying();

    boolean isStalled();

    void pause();

    void play();

    void seek(double time);

    void scheduleAd(AdItem adItem);

    void skipAd();

    double getCurrentTime();

    float getCurrentVideoFrameRate();

    int getDroppedVideoFrames();

    double getMaxTimeShift();

    double getTimeShift();

    void timeShift(double seconds);

    boolean isAd();
}
