/*
 * Callback receiving the rate that was chosen, wrapped in a PlaybackRateEvent.
 */
package com.adobe.mediacore;

public interface PlaybackRateSelectedEventListener extends EventListener {
    void onRateSelected(PlaybackRateEvent event);
}
