/*
 * Callback receiving a TimelineEvent, which carries no data of its own.
 */
package com.adobe.mediacore;

public interface TimelineUpdatedEventListener extends EventListener {
    void onTimelineUpdated(TimelineEvent event);
}
