/*
 * Callback invoked with the ad and its click details when an ad is clicked.
 */
package com.adobe.mediacore;

public interface AdClickedEventListener extends EventListener {
    void onAdClicked(AdClickEvent event);
}
