/*
 * Immutable value for one ad of an AdBreak. VideoAnalyticsPSDKPlayerUtils reports its primary
 * asset's id as assetId.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * One ad of an ad break: its id, its duration in milliseconds and the asset that plays.
 */
public class Ad {
    /**
     * Boxed, so it can hold null, unlike the duration.
     */
    private final Long id;
    private final long duration;
    private final AdAsset primaryAsset;

    public Ad(Long id, long duration, AdAsset primaryAsset) {
        this.id = id;
        this.duration = duration;
        this.primaryAsset = primaryAsset;
    }

    public Long getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public AdAsset getPrimaryAsset() {
        return primaryAsset;
    }
}
