/*
 * Wraps one TimedMetadata, fixed at construction. Both the foreground and the background timed
 * metadata listeners receive this type.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.TimedMetadata;

public class TimedMetadataEvent extends Event {
    private final TimedMetadata timedMetadata;

    public TimedMetadataEvent(TimedMetadata timedMetadata) {
        this.timedMetadata = timedMetadata;
    }

    public TimedMetadata getTimedMetadata() {
        return timedMetadata;
    }
}
