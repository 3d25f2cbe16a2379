/*
 * Immutable entry that AdPolicyInfo lists for an AdPolicySelector to choose from. localRange and
 * virtualRange measure the same break on the two clocks that Timeline.convertToLocalTime relates.
 */
package com.adobe.mediacore.timeline.advertising;

import com.adobe.mediacore.utils.TimeRange;

/**
 * An ad break as placed on the timeline: its span in content (local) time and in timeline
 * (virtual) time, and whether it has been watched.
 */
public class AdBreakTimelineItem {
    private final TimeRange localRange;
    private final TimeRange virtualRange;
    /**
     * Fixed at construction, so recording a break as watched means building a new item.
     */
    private final boolean watched;

    public AdBreakTimelineItem(TimeRange localRange, TimeRange virtualRange, boolean watched) {
        this.localRange = localRange;
        this.virtualRange = virtualRange;
        this.watched = watched;
    }

    public TimeRange getLocalRange() {
        return localRange;
    }

    public TimeRange getVirtualRange() {
        return virtualRange;
    }

    public boolean isWatched() {
        return watched;
    }
}
