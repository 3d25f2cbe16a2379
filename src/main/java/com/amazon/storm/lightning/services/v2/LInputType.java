/*
 * Thrift enum for the input type of a key event, with one value, EV_BTN, carried on the wire as 0.
 */
package com.amazon.storm.lightning.services.v2;

import org.apache.thrift.orig.TEnum;

/**
 * Input type of an LKeyEvent; EV_BTN is the default.
 */
public enum LInputType implements TEnum {
    EV_BTN(0);

    private final int value;

    private LInputType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static LInputType findByValue(int value) {
        // Maps a wire number back to a constant; 0 is the only known value.
        switch (value) {
            case 0:
                return EV_BTN;
            default:
                return null;
        }
    }
}
