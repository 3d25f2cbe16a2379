/*
 * Notification level with a fixed int code: INFO 0, WARNING 1, ERROR 2. getValue returns that
 * explicit code, so it does not depend on the constants' order the way ordinal does.
 */
package com.amazon.frank.devicecontrol.rpc;

/**
 * Level of a NotificationInfo; its numeric value goes into NotificationInfo's hash.
 */
public enum NotificationLevel {
    INFO(0),
    WARNING(1),
    ERROR(2);

    private final int value;

    private NotificationLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
