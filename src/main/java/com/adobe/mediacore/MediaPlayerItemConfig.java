/*
 * Plain mutable holder of load settings, with getters and setters and no logic of its own. The
 * signaling mode starts at DEFAULT and the two tag lists start empty. The advertising factory and
 * the advertising metadata start null until they are set.
 */
package com.adobe.mediacore;

import android.content.Context;

import com.adobe.mediacore.metadata.AdSignalingMode;
import com.adobe.mediacore.metadata.AdvertisingMetadata;

/**
 * How an item is to be loaded: its ad signaling mode and advertising settings, the factory of its
 * ad generators, resolvers and policies, and the HLS tags that mark ads or are to be reported as
 * timed metadata.
 */
public class MediaPlayerItemConfig {
    private AdSignalingMode adSignalingMode = AdSignalingMode.DEFAULT;
    private AdvertisingFactory advertisingFactory;
    private AdvertisingMetadata advertisingMetadata;
    /**
     * Empty arrays rather than null, so a caller can loop over the tags of a fresh config without
     * a null check; passing null to a setter undoes this.
     */
    private String[] adTags = new String[0];
    private String[] subscribeTags = new String[0];

    public MediaPlayerItemConfig(Context context) {
    }

    public AdSignalingMode getAdSignalingMode() {
        return adSignalingMode;
    }

    public void setAdSignalingMode(AdSignalingMode adSignalingMode) {
        this.adSignalingMode = adSignalingMode;
    }

    public AdvertisingFactory getAdvertisingFactory() {
        return advertisingFactory;
    }

    public void setAdvertisingFactory(AdvertisingFactory advertisingFactory) {
        this.advertisingFactory = advertisingFactory;
    }

    public AdvertisingMetadata getAdvertisingMetadata() {
        return advertisingMetadata;
    }

    public void setAdvertisingMetadata(AdvertisingMetadata advertisingMetadata) {
        this.advertisingMetadata = advertisingMetadata;
    }

    public String[] getAdTags() {
        return adTags;
    }

    /**
     * Stores the caller's array itself, and getAdTags hands back that same array, so later changes
     * to it show through in the config.
     */
    public void setAdTags(String[] adTags) {
        this.adTags = adTags;
    }

    public String[] getSubscribeTags() {
        return subscribeTags;
    }

    public void setSubscribeTags(String[] subscribeTags) {
        this.subscribeTags = subscribeTags;
    }
}
