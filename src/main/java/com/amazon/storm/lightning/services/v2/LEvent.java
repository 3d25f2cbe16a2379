/*
 * Wraps either a control event or an input event, plus a delay, as one event value; the
 * constructor used decides which of the two is held, and getEvent returns whichever is set.
 * equals, hashCode and toString look only at the held event.
 */
package com.amazon.storm.lightning.services.v2;

public class LEvent extends LBaseObject {
    /**
     * Given with input events; control events always get zero. No unit is fixed here.
     */
    private long delay;
    private LControlEvent lControlEvent;
    private LInputEvent lInputEvent;

    public LEvent(LControlEvent lControlEvent) {
        this.delay = 0;
        this.lControlEvent = lControlEvent;
    }

    public LEvent(LInputEvent lInputEvent, long delay) {
        this.lInputEvent = lInputEvent;
        this.delay = delay;
    }

    public long getDelay() {
        return this.delay;
    }

    public LInputEvent getLInputEvent() {
        return this.lInputEvent;
    }

    public LControlEvent getLControlEvent() {
        return this.lControlEvent;
    }

    public boolean isSetLInputEvent() {
        return this.lInputEvent != null;
    }

    public boolean isSetLControlEvent() {
        return this.lControlEvent != null;
    }

    /**
     * Prefers the input event, and otherwise returns the control event, which is null only if a
     * constructor was given null.
     */
    public Object getEvent() {
        if (isSetLInputEvent()) {
            return this.lInputEvent;
        }
        return this.lControlEvent;
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LEvent) {
            return equals((LEvent) that);
        }
        return false;
    }

    /**
     * Delay is not compared, so two input events that differ only in delay are equal.
     */
    public boolean equals(LEvent that) {
        if (that == null) {
            return false;
        }
        boolean this_present_lInputEvent = isSetLInputEvent();
        boolean that_present_lInputEvent = that.isSetLInputEvent();
        if ((this_present_lInputEvent || that_present_lInputEvent) && (!this_present_lInputEvent || !that_present_lInputEvent || !this.lInputEvent.equals(that.lInputEvent))) {
            return false;
        }
        boolean this_present_lControlEvent = isSetLControlEvent();
        boolean that_present_lControlEvent = that.isSetLControlEvent();
        if (this_present_lControlEvent || that_present_lControlEvent) {
            return this_present_lControlEvent && that_present_lControlEvent && this.lControlEvent.equals(that.lControlEvent);
        } else {
            return true;
        }
    }

    /**
     * Hashes only the held event and leaves delay out, matching equals.
     */
    public int hashCode() {
        if (isSetLInputEvent()) {
            return this.lInputEvent.hashCode();
        }
        if (isSetLControlEvent()) {
            return this.lControlEvent.hashCode();
        }
        return 0;
    }

    /**
     * Lists only the set events and never prints delay; with neither event set the result is
     * "LEvent()".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("LEvent(");
        boolean first = true;
        if (isSetLInputEvent()) {
            sb.append("lInputEvent:");
            if (this.lInputEvent == null) {
                sb.append("null");
            } else {
                sb.append(this.lInputEvent);
            }
            first = false;
        }
        if (isSetLControlEvent()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("lControlEvent:");
            if (this.lControlEvent == null) {
                sb.append("null");
            } else {
                sb.append(this.lControlEvent);
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
