/*
 * Callback receiving each status change together with its accompanying metadata.
 */
package com.adobe.mediacore;

public interface StatusChangeEventListener extends EventListener {
    void onStatusChanged(MediaPlayerStatusChangeEvent event);
}
