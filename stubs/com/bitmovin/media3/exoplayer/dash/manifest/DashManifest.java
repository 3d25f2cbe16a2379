// Stand-in for the media engine's DASH manifest model (com.bitmovin.media3): periods in order, each
// lasting until the next one starts (the last one until the presentation's duration).
package com.bitmovin.media3.exoplayer.dash.manifest;

import com.bitmovin.media3.common.C;

import java.util.List;

public class DashManifest {
    public final long availabilityStartTimeMs;
    public final long durationMs;
    private final List<Period> periods;

    public DashManifest(long availabilityStartTimeMs, long durationMs, List<Period> periods) {
        this.availabilityStartTimeMs = availabilityStartTimeMs;
        this.durationMs = durationMs;
        this.periods = periods;
    }

    public final int getPeriodCount() {
        return periods.size();
    }

    public final Period getPeriod(int index) {
        return periods.get(index);
    }

    public final long getPeriodDurationMs(int index) {
        if (index == periods.size() - 1) {
            return durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs;
        }
        return periods.get(index + 1).startMs - periods.get(index).startMs;
    }

    public final long getPeriodDurationUs(int index) {
        return C.msToUs(getPeriodDurationMs(index));
    }
}
