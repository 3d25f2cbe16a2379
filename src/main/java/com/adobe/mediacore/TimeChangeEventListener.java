/*
 * Callback receiving a TimeChangeEvent, which holds no data of its own.
 */
package com.adobe.mediacore;

public interface TimeChangeEventListener extends EventListener {
    void onTimeChanged(TimeChangeEvent event);
}
