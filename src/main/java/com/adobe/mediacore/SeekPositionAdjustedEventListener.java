/*
 * Callback receiving a SeekEvent when a seek target is adjusted.
 */
package com.adobe.mediacore;

public interface SeekPositionAdjustedEventListener extends EventListener {
    void onPositionAdjusted(SeekEvent event);
}
