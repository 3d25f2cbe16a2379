/*
 * Callback for an ad break that is skipped, given the skipped break in the event.
 */
package com.adobe.mediacore;

public interface AdBreakSkippedEventListener extends EventListener {
    void onAdBreakSkipped(AdBreakPlaybackEvent event);
}
