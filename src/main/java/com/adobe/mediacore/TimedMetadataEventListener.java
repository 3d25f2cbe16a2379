/*
 * Shares onTimedMetadata with TimedMetadataInBackgroundEventListener, so one method can implement
 * both interfaces.
 */
package com.adobe.mediacore;

public interface TimedMetadataEventListener extends EventListener {
    void onTimedMetadata(TimedMetadataEvent event);
}
