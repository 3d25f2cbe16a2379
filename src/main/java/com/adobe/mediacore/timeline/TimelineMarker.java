/*
 * Interface implemented by a Timeline's markers; each reports its time and its break kind.
 */
package com.adobe.mediacore.timeline;

/**
 * A marked point of the timeline, such as the start of an ad break.
 */
public interface TimelineMarker {
    long getTime();

    Placement.Type getPlacementType();
}
