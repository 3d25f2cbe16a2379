/*
 * Extends PlaybackTracker with storing timed values and dropping them all. DefaultImpls carries
 * the helper Kotlin callers use when they omit schedule's default duration argument.
 */
package com.bitmovin.player.core.util;

public interface EventScheduler extends PlaybackTracker {

    public abstract class DefaultImpls {
        public static void schedule$default(EventScheduler eventScheduler, Object value, long startTime, long duration, int mask, Object handler) {
            // A non-null handler marks a super call, which this helper rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: schedule");
            }
            // Bit 4 of the mask marks duration as omitted, so it becomes 0: an entry that starts
            // and ends at startTime.
            if ((mask & 4) != 0) {
                duration = 0;
            }
            eventScheduler.schedule(value, startTime, duration);
        }
    }

    void clear();

    void schedule(Object value, long startTime, long duration);
}
