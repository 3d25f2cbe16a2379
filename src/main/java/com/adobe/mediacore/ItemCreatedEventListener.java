/*
 * Callback receiving a MediaPlayerItemEvent once an item has been created.
 */
package com.adobe.mediacore;

public interface ItemCreatedEventListener extends EventListener {
    void onItemCreated(MediaPlayerItemEvent event);
}
