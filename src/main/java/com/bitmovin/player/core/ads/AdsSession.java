package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.base.internal.Disposable;
import com.google.ads.interactivemedia.v3.api.AdsManager;

/**
 * Provides the ad event flows for an {@link AdItem} and accepts its {@link AdsManager}.
 *
 * @see AdsEventFlows
 */
public interface AdsSession extends Disposable {
    /**
     * Returns the event and error flows that belong to the given ad item.
     */
    AdsEventFlows getAdFlows(AdItem adItem);

    /**
     * @param adItem AdItem to attach AdsManager for.
     * @param adsManager AdsManager to attach.
     */
    void attachAdsManager(AdItem adItem, AdsManager adsManager);
}
