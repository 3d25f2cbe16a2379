/*
 * Callback receiving a MediaPlayerItemEvent when an item finishes loading.
 */
package com.adobe.mediacore;

public interface ItemLoadCompleteEventListener extends EventListener {
    void onLoadComplete(MediaPlayerItemEvent event);
}
