/*
 * Immutable bundle passed to each AdPolicySelector method. It carries the candidate breaks with
 * the times the decision depends on, all fixed at construction.
 */
package com.adobe.mediacore.timeline.advertising.policy;

import com.adobe.mediacore.timeline.advertising.AdBreakTimelineItem;

import java.util.List;

/**
 * What an AdPolicySelector decides on: the ad breaks concerned, the current time, the seek target
 * and whether the player is playing or seeking.
 */
public class AdPolicyInfo {
    /**
     * Held as given, not copied, so the selector sees the caller's own list.
     */
    private final List<AdBreakTimelineItem> adBreakTimelineItems;
    private final long currentTime;
    /**
     * Accepted in either mode; the constructor ties no value to the mode.
     */
    private final long seekToTime;
    private final AdPolicyMode mode;

    public AdPolicyInfo(List<AdBreakTimelineItem> adBreakTimelineItems, long currentTime, long seekToTime,
                        AdPolicyMode mode) {
        this.adBreakTimelineItems = adBreakTimelineItems;
        this.currentTime = currentTime;
        this.seekToTime = seekToTime;
        this.mode = mode;
    }

    public List<AdBreakTimelineItem> getAdBreakTimelineItems() {
        return adBreakTimelineItems;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getSeekToTime() {
        return seekToTime;
    }

    public AdPolicyMode getMode() {
        return mode;
    }
}
