// Stand-in for the media engine's timestamp adjuster (com.bitmovin.media3): holds the first sample timestamp
// that a chunk's samples are offset to; no samples are read in the stand-in.
package com.bitmovin.media3.common.util;

public final class TimestampAdjuster {
    private final long firstSampleTimestampUs;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long getFirstSampleTimestampUs() {
        // Mode constants come back raw; media3 gives TIME_UNSET for them.
        return firstSampleTimestampUs;
    }
}
