/*
 * Records a seek as the position asked for and the position reached. The begin, end and
 * position-adjusted listeners all receive this type, so any of them can compare the two.
 */
package com.adobe.mediacore;

public class SeekEvent extends Event {
    private final long desiredPosition;
    private final long actualPosition;

    public SeekEvent(long desiredPosition, long actualPosition) {
        this.desiredPosition = desiredPosition;
        this.actualPosition = actualPosition;
    }

    public long getDesiredPosition() {
        return desiredPosition;
    }

    public long getActualPosition() {
        return actualPosition;
    }
}
