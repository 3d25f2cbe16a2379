/*
 * Pairs a status with its metadata, both final. For ERROR, the metadata's PSDK_ERROR_CODE entry
 * holds the number that PSDKErrorCode.valueOf maps back.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.Metadata;

public class MediaPlayerStatusChangeEvent extends Event {
    private final MediaPlayerStatus status;
    private final Metadata metadata;

    public MediaPlayerStatusChangeEvent(MediaPlayerStatus status, Metadata metadata) {
        this.status = status;
        this.metadata = metadata;
    }

    public MediaPlayerStatus getStatus() {
        return status;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
