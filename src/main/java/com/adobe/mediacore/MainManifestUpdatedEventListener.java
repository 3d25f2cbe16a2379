/*
 * Callback receiving a MediaPlayerItemEvent for the item whose main manifest changed.
 */
package com.adobe.mediacore;

public interface MainManifestUpdatedEventListener extends EventListener {
    void onMainManifestUpdated(MediaPlayerItemEvent event);
}
