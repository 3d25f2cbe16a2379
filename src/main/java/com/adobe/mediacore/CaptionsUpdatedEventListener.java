/*
 * Callback for a captions update of a media item, given a MediaPlayerItemEvent.
 */
package com.adobe.mediacore;

public interface CaptionsUpdatedEventListener extends EventListener {
    void onCaptionsUpdated(MediaPlayerItemEvent event);
}
