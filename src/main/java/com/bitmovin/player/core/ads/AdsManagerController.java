package com.bitmovin.player.core.ads;

import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.advertising.AdItemState;
import com.google.ads.interactivemedia.v3.api.AdsManager;

/**
 * Associates {@link AdsManager} instances with their {@link AdItemState}.
 */
public interface AdsManagerController extends Disposable {
    /**
     * Attaches the given {@link AdsManager} to the {@link AdItemState}.
     */
    void attachAdsManager(AdItemState adItem, AdsManager adsManager);

    /**
     * Provides the attached ads manager instance.
     */
    AdsManager getAdsManager(AdItemState adItem);

    /**
     * Detaches the ads manager instance from the {@link AdItemState}.
     */
    void detachAdsManager(AdItemState adItem);

}
