/*
 * Callback for DRM metadata found in content, receiving a DRMMetadataInfoEvent.
 */
package com.adobe.mediacore;

public interface DRMMetadataInfoEventListener extends EventListener {
    void onDRMMetadataInfo(DRMMetadataInfoEvent event);
}
