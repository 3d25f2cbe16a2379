/*
 * Callback receiving each NotificationEvent and the Notification it wraps.
 */
package com.adobe.mediacore;

public interface NotificationEventListener extends EventListener {
    void onNotification(NotificationEvent event);
}
