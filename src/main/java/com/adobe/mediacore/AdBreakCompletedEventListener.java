/*
 * Callback for the end of an ad break, given the completed break in the event.
 */
package com.adobe.mediacore;

public interface AdBreakCompletedEventListener extends EventListener {
    void onAdBreakCompleted(AdBreakPlaybackEvent event);
}
