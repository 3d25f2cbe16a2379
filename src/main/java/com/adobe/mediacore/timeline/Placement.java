/*
 * Immutable description of an ad break's position. AdSignalingModeOpportunityGenerator, for
 * example, builds a PRE_ROLL at the start position with duration 0 and mode DEFAULT. All values
 * are fixed at construction.
 */
package com.adobe.mediacore.timeline;

/**
 * Where an ad break goes: its kind, its time and its duration, in milliseconds.
 */
public class Placement {
    public enum Type {
        PRE_ROLL,
        MID_ROLL,
        POST_ROLL
    }

    public enum Mode {
        DEFAULT
    }

    private final Type type;
    private final long time;
    private final long duration;
    private final Mode mode;

    public Placement(Type type, long time, long duration, Mode mode) {
        this.type = type;
        this.time = time;
        this.duration = duration;
        this.mode = mode;
    }

    public Type getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }
}
