/*
 * Callback receiving a TimedEventEvent, a signal that carries no data.
 */
package com.adobe.mediacore;

public interface TimedEventEventListener extends EventListener {
    void onTimedEvent(TimedEventEvent event);
}
