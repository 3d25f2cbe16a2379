/*
 * Callback for the end of one ad, given its break and the ad in the event.
 */
package com.adobe.mediacore;

public interface AdCompletedEventListener extends EventListener {
    void onAdCompleted(AdPlaybackEvent event);
}
