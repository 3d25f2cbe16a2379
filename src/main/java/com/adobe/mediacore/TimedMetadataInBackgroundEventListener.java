/*
 * Same signature as TimedMetadataEventListener, so a class implementing both has one shared
 * onTimedMetadata.
 */
package com.adobe.mediacore;

public interface TimedMetadataInBackgroundEventListener extends EventListener {
    void onTimedMetadata(TimedMetadataEvent event);
}
