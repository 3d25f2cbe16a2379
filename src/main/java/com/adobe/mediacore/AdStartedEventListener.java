/*
 * Callback for the start of one ad, given its break and the ad.
 */
package com.adobe.mediacore;

public interface AdStartedEventListener extends EventListener {
    void onAdStarted(AdPlaybackEvent event);
}
