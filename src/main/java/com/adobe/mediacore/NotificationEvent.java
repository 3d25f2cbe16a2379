/*
 * Wraps a single Notification, fixed at construction, for
 * NotificationEventListener.onNotification.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.Notification;

public class NotificationEvent extends Event {
    private final Notification notification;

    public NotificationEvent(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
