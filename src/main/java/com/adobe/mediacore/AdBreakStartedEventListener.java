/*
 * Callback for the start of an ad break, given the break through the event.
 */
package com.adobe.mediacore;

public interface AdBreakStartedEventListener extends EventListener {
    void onAdBreakStarted(AdBreakPlaybackEvent event);
}
