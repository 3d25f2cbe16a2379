/*
 * Callback receiving a MediaPlayerItemEvent when the item's playback range changes.
 */
package com.adobe.mediacore;

public interface PlaybackRangeUpdatedEventListener extends EventListener {
    void onPlaybackRangeUpdated(MediaPlayerItemEvent event);
}
