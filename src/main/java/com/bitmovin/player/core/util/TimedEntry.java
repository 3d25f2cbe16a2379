/*
 * Immutable value with a start time and a length. endTime is computed once as start plus duration:
 * start 2000 and duration 500 give end 2500, and zero duration gives an end equal to the start.
 */
package com.bitmovin.player.core.util;

final class TimedEntry {
    private final long endTime;
    private final long startTime;
    private final long duration;
    private final Object value;

    public TimedEntry(Object value, long startTime, long duration) {
        this.value = value;
        this.startTime = startTime;
        this.duration = duration;
        this.endTime = startTime + duration;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final Object getValue() {
        return this.value;
    }
}
