/*
 * Wraps one item. The same event type goes to the created, load complete, main manifest and
 * playback range listeners.
 */
package com.adobe.mediacore;

public class MediaPlayerItemEvent extends Event {
    private final MediaPlayerItem item;

    public MediaPlayerItemEvent(MediaPlayerItem item) {
        this.item = item;
    }

    public MediaPlayerItem getItem() {
        return item;
    }
}
