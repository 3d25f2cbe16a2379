/*
 * Read-only view of the timeline for callers: they iterate its markers and map timeline times,
 * which count ad time, back to content time.
 */
package com.adobe.mediacore.timeline;

import java.util.Iterator;

/**
 * The timeline of the current item with its ad break markers; its times include the ads, and
 * convertToLocalTime gives the matching content time.
 */
public interface Timeline {
    Iterator<TimelineMarker> timelineMarkers();

    long convertToLocalTime(long time);
}
