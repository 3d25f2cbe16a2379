/*
 * Immutable description of what an Ad plays. All four values are fixed at construction. getId is
 * the value that VideoAnalyticsPSDKPlayerUtils.getAdMetadata sends as assetId, while the resource,
 * ad parameters and click-through are carried along for whoever plays the ad.
 */
package com.adobe.mediacore.timeline.advertising;

import com.adobe.mediacore.MediaResource;

/**
 * The media of an ad: the ad server's asset id, the resource to play, the parameters of a custom
 * (JavaScript) ad and the click-through.
 */
public class AdAsset {
    private final String id;
    private final MediaResource resource;
    private final String adParameters;
    private final AdClick adClick;

    public AdAsset(String id, MediaResource resource, String adParameters, AdClick adClick) {
        this.id = id;
        this.resource = resource;
        this.adParameters = adParameters;
        this.adClick = adClick;
    }

    public String getId() {
        return id;
    }

    public MediaResource getResource() {
        return resource;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public AdClick getAdClick() {
        return adClick;
    }
}
