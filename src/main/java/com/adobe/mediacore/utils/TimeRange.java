/*
 * Immutable begin and end pair, both fixed at construction.
 */
package com.adobe.mediacore.utils;

/**
 * A span of the timeline in milliseconds.
 */
public class TimeRange {
    private final long begin;
    private final long end;

    public TimeRange(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        // Computed as end minus begin with no ordering check: 5000 to 65000 gives 60000, and a
        // reversed range gives a negative value.
        return end - begin;
    }
}
