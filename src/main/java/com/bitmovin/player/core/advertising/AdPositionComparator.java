/*
 * Orders ad item states by their position resolved against a stored time, with nulls sorting
 * first. The time can be changed with setTime between sorts.
 */
package com.bitmovin.player.core.advertising;

import java.util.Comparator;

class AdPositionComparator implements Comparator {
    private double time;

    public AdPositionComparator(double time) {
        this.time = time;
    }

    public int comparePositions(AdItemState adItemState1, AdItemState adItemState2) {
        if (adItemState1 == null && adItemState2 == null) {
            return 0;
        }
        if (adItemState1 == null) {
            return -1;
        }
        if (adItemState2 == null) {
            return 1;
        }
        // The difference in seconds is scaled to milliseconds and truncated, so sub-millisecond
        // gaps compare equal: positions 10.0004 and 10.0 give 0.4, which becomes 0.
        return (int) ((adItemState1.applyOffsetValue(time) - adItemState2.applyOffsetValue(time)) * 1000.0d);
    }

    @Override
    public int compare(Object first, Object second) {
        return comparePositions((AdItemState) first, (AdItemState) second);
    }

    public double getTime() {
        return this.time;
    }

    public void setTime(double time) {
        this.time = time;
    }
}
