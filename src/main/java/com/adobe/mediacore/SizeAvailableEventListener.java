/*
 * Callback receiving the width and height in a SizeAvailableEvent.
 */
package com.adobe.mediacore;

public interface SizeAvailableEventListener extends EventListener {
    void onSizeAvailable(SizeAvailableEvent event);
}
