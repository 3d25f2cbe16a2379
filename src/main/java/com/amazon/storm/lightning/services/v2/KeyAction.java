/*
 * Thrift enum whose wire value is getValue; findByValue maps a received int back to its constant.
 */
package com.amazon.storm.lightning.services.v2;

import org.apache.thrift.orig.TEnum;

/**
 * Key action of an LKeyEvent; ACTION_DOWN_UP (a press and release) is the default.
 */
public enum KeyAction implements TEnum {
    ACTION_DOWN_UP(0);

    private final int value;

    private KeyAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static KeyAction findByValue(int value) {
        // Only 0 is known: 0 gives ACTION_DOWN_UP, and 1 or any other value gives null, so callers
        // must handle null.
        switch (value) {
            case 0:
                return ACTION_DOWN_UP;
            default:
                return null;
        }
    }
}
