/*
 * Callback interface for a CustomAdHandler; onAdProgress gives position and total, for example 5.0
 * of 15.0.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * What a CustomAdHandler reports to the player about the ad it plays; times in seconds.
 */
public interface CustomAdHandlerClient {
    void onAdBegin();

    void onAdProgress(float time, float duration);

    void onAdClickThru(String url);

    void onAdEnd();

    void onAdError();
}
