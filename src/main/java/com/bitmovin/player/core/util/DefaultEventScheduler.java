/*
 * Fires scheduled timed values as a playback position moves. schedule stores entries in pending
 * through TimedEntryUtils. advance fires the entries passed between the last position and the new
 * one, and seek fires the entries that contain the new position but not the old one. Both read and
 * update lastPosition. reset sets lastPosition back to -1, so the next advance only records a
 * position. While disabled, nothing fires but positions are still recorded.
 */
package com.bitmovin.player.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class DefaultEventScheduler implements EventScheduler {
    /**
     * Receives the start time and value of each fired entry. When it is null, matched entries are
     * passed over without any call.
     */
    private Function2 callback;
    private boolean paused;
    private final List<TimedEntry> pending = new ArrayList<>();
    /**
     * -1 means no known position: advance fires nothing until a position has been recorded.
     */
    private long lastPosition = -1;

    @Override
    public synchronized void clear() {
        this.pending.clear();
    }

    @Override
    public synchronized void disable() {
        this.paused = true;
    }

    @Override
    public synchronized void enable() {
        this.paused = false;
    }

    @Override // com.bitmovin.player.core.util.EventScheduler
    public synchronized void schedule(Object value, long startTime, long duration) {
        TimedEntryUtils.add(this.pending, new TimedEntry(value, startTime, duration));
    }

    @Override // com.bitmovin.player.core.util.PlaybackTracker
    public void setCallback(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void advance(long position) {
        if (!this.paused) {
            long last = this.lastPosition;
            // Fires only on a forward or equal move from a known position. Example: last 1000 and
            // position 1500 fires whatever between returns for 1000 to 1500. Last 1500 and
            // position 1200 fires nothing and only stores 1200.
            if (last != -1 && last <= position) {
                if (this.pending.isEmpty()) {
                    this.lastPosition = position;
                    return;
                }
                // Fire every entry passed between the previous and the current position
                for (Object entry : CollectionsKt.toList(TimedEntryUtils.between(this.pending, this.lastPosition, position))) {
                    TimedEntry timedEntry = (TimedEntry) entry;
                    Function2 callback = getCallback();
                    if (callback != null) {
                        callback.invoke(Long.valueOf(timedEntry.getStartTime()), timedEntry.getValue());
                    }
                }
                this.lastPosition = position;
                return;
            }
        }
        // Reached when disabled, on the first call after construction or reset, or on a backward
        // jump. The position is still stored, so a later forward advance measures from here.
        this.lastPosition = position;
    }

    @Override
    public synchronized void reset() {
        this.lastPosition = -1L;
    }

    @Override
    public synchronized void seek(long position) {
        Collection matching;
        // While disabled, nothing is collected or fired, yet the position below still moves to the
        // seek target.
        if (!this.paused) {
            matching = new ArrayList();
            for (Object obj : this.pending) {
                // Entries active at the new position that were not active at the previous one
                if (TimedEntryUtils.contains((TimedEntry) obj, position) && !TimedEntryUtils.contains((TimedEntry) obj, this.lastPosition)) {
                    matching.add(obj);
                }
            }
            // Callbacks run only after the scan over pending finishes, so they are not invoked
            // while that list is being iterated.
            for (Object entry : CollectionsKt.toList(matching)) {
                TimedEntry timedEntry = (TimedEntry) entry;
                Function2 callback = getCallback();
                if (callback != null) {
                    callback.invoke(Long.valueOf(timedEntry.getStartTime()), timedEntry.getValue());
                }
            }
        }
        // Stored in every case, so the next advance measures from the seek target.
        this.lastPosition = position;
    }

    public Function2 getCallback() {
        return this.callback;
    }
}
