/*
 * A mutable bean filled through setters; the times default to 0 and nothing checks that endTime is
 * not before startTime.
 */
package com.valdano.android.commons.beans;

/**
 * One action of a video XML: its type and the start and end of the span it marks, in seconds.
 */
public class Action {
    private String type;
    private int startTime;
    private int endTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
