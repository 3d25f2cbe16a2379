/*
 * Callback for an audio update of a media item, given a MediaPlayerItemEvent.
 */
package com.adobe.mediacore;

public interface AudioUpdatedEventListener extends EventListener {
    void onAudioUpdated(MediaPlayerItemEvent event);
}
