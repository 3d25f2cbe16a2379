/*
 * Immutable header of an ad break (its kind, time and duration) plus the ads that fill it, read
 * through size and an iterator.
 */
package com.adobe.mediacore.timeline.advertising;

import com.adobe.mediacore.timeline.Placement;

import java.util.Iterator;
import java.util.List;

/**
 * The ads played together at one place of the timeline; time and duration in milliseconds.
 */
public class AdBreak {
    private final Placement.Type type;
    private final long time;
    private final long duration;
    /**
     * The list passed in is kept as is, not copied, so size and the iterator reflect any later
     * change the caller makes to it.
     */
    private final List<Ad> ads;

    public AdBreak(Placement.Type type, long time, long duration, List<Ad> ads) {
        this.type = type;
        this.time = time;
        this.duration = duration;
        this.ads = ads;
    }

    public Placement.Type getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public int size() {
        return ads.size();
    }

    public Iterator<Ad> getAdsIterator() {
        return ads.iterator();
    }
}
