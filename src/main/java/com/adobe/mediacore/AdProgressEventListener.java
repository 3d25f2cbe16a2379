/*
 * Callback for progress updates of the playing ad, carried in an AdPlaybackEvent.
 */
package com.adobe.mediacore;

public interface AdProgressEventListener extends EventListener {
    void onAdProgress(AdPlaybackEvent event);
}
