/*
 * Enumerates state event kinds, each with a fixed int code from 0 to 11, and converts names and
 * codes back to constants. Both lookups fall back to Unknown rather than returning null or
 * throwing.
 */
package com.amazon.storm.lightning.services.v2;

import android.text.TextUtils;

public enum LStateEventType {
    Unknown(0),
    ServerIsReady(1),
    Tutorial(2),
    KeyboardShow(3),
    KeyboardHide(4),
    MouseModeOn(5),
    MouseModeOff(6),
    InactivityTimeOut(7),
    Heartbeat(8),
    PinShow(9),
    PinDismiss(10),
    Volume(11);

    /**
     * Code returned by getValue and accepted by findByValue; it equals each constant's declaration
     * position.
     */
    private final int value;

    private LStateEventType(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive: "Heartbeat" gives Heartbeat while "heartbeat" gives
     * Unknown; null or "" also give Unknown through TextUtils.isEmpty.
     */
    public static LStateEventType findByName(String event) {
        if (TextUtils.isEmpty(event)) {
            return Unknown;
        }
        switch (event) {
            case "ServerIsReady":
                return ServerIsReady;
            case "Tutorial":
                return Tutorial;
            case "KeyboardShow":
                return KeyboardShow;
            case "KeyboardHide":
                return KeyboardHide;
            case "MouseModeOn":
                return MouseModeOn;
            case "MouseModeOff":
                return MouseModeOff;
            case "InactivityTimeOut":
                return InactivityTimeOut;
            case "Heartbeat":
                return Heartbeat;
            case "PinShow":
                return PinShow;
            case "PinDismiss":
                return PinDismiss;
            case "Volume":
                return Volume;
            default:
                return Unknown;
        }
    }

    /**
     * Codes outside 0 to 11, such as 12 or -1, map to Unknown; 8 gives Heartbeat.
     */
    public static LStateEventType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return ServerIsReady;
            case 2:
                return Tutorial;
            case 3:
                return KeyboardShow;
            case 4:
                return KeyboardHide;
            case 5:
                return MouseModeOn;
            case 6:
                return MouseModeOff;
            case 7:
                return InactivityTimeOut;
            case 8:
                return Heartbeat;
            case 9:
                return PinShow;
            case 10:
                return PinDismiss;
            case 11:
                return Volume;
            default:
                return Unknown;
        }
    }

    public int getValue() {
        return this.value;
    }
}
