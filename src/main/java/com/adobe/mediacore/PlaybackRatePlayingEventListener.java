/*
 * Callback receiving the rate playback is running at, in a PlaybackRateEvent.
 */
package com.adobe.mediacore;

public interface PlaybackRatePlayingEventListener extends EventListener {
    void onRatePlaying(PlaybackRateEvent event);
}
