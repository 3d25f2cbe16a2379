/*
 * A mutable description of one playhead-triggered event plus the single response object it
 * reports. Its settings say how it fires (trigger type, once or many times, single or countdown,
 * with or without an exit) and over which original span; active and sendExit are flags that
 * callers flip through setters, and the response is one final object whose fields callers set
 * before handing it on.
 */
package com.valdano.android.commons.beans;

/**
 * An event that fires while content playback is between its start and end times (in content seconds), such as
 * the countdown over a squeezed credit roll. The response is what the player reports each time it fires.
 */
public class CustomTimingEvent {

    /**
     * PLAYHEAD is the only trigger type defined, so every event is driven by the content position.
     */
    public enum EVENT_TYPE { PLAYHEAD }

    public enum FREQUENCY { ONCE, MULTIPLE }

    /**
     * Two choices in one value: a single response or a countdown, and whether an exit response is
     * part of it.
     */
    public enum BEHAVIOR { SINGLE_NO_EXIT, SINGLE_WITH_EXIT, COUNTDOWN_NO_EXIT, COUNTDOWN_WITH_EXIT }

    public enum RESPONSE_TYPE { ENTER, COUNTDOWN, EXIT }

    /**
     * Each event owns exactly one of these, created with it and never replaced, so every report
     * hands out the same object and a holder that keeps it sees later changes.
     */
    public static class CustomTimingEventResponse {
        private String description;
        private RESPONSE_TYPE responseType;
        private int countdown;
        private int startTime;
        private int endTime;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public RESPONSE_TYPE getResponseType() {
            return responseType;
        }

        public void setResponseType(RESPONSE_TYPE responseType) {
            this.responseType = responseType;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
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

        @Override
        public String toString() {
            // Example: Credits COUNTDOWN countdown=10 start=120 end=150; unset fields print as
            // null or 0.
            return description + " " + responseType + " countdown=" + countdown + " start=" + startTime + " end=" + endTime;
        }
    }

    private EVENT_TYPE triggerType;
    private FREQUENCY frequency;
    private BEHAVIOR behavior;
    /**
     * The span as first given; the response keeps its own startTime and endTime, which are set
     * separately.
     */
    private int originalStartTime;
    private int originalEndTime;
    /**
     * Starts true, so a new event counts as active until setActive(false) is called; sendExit
     * starts false.
     */
    private boolean active = true;
    private boolean sendExit;
    private final CustomTimingEventResponse customTimingEventResponse = new CustomTimingEventResponse();

    public EVENT_TYPE getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(EVENT_TYPE triggerType) {
        this.triggerType = triggerType;
    }

    public FREQUENCY getFrequency() {
        return frequency;
    }

    public void setFrequency(FREQUENCY frequency) {
        this.frequency = frequency;
    }

    public BEHAVIOR getBehavior() {
        return behavior;
    }

    public void setBehavior(BEHAVIOR behavior) {
        this.behavior = behavior;
    }

    public int getOriginalStartTime() {
        return originalStartTime;
    }

    public void setOriginalStartTime(int originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public int getOriginalEndTime() {
        return originalEndTime;
    }

    public void setOriginalEndTime(int originalEndTime) {
        this.originalEndTime = originalEndTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean shouldSendExit() {
        return sendExit;
    }

    public void setSendExit(boolean sendExit) {
        this.sendExit = sendExit;
    }

    public CustomTimingEventResponse getCustomTimingEventResponse() {
        return customTimingEventResponse;
    }

    @Override
    public String toString() {
        // Example: PLAYHEAD COUNTDOWN_WITH_EXIT ONCE 120-150 for an event spanning 120 to 150
        // seconds.
        return triggerType + " " + behavior + " " + frequency + " " + originalStartTime + "-" + originalEndTime;
    }
}
