package com.bitmovin.player.core.ads;

import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.advertising.AdItemState;
import com.bitmovin.player.core.advertising.AdViewAttacher;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import kotlinx.coroutines.flow.SharedFlow;

/**
 * Creates {@link AdsLoader} instances for an {@link AdItemState} and provides
 * flows of ad events and ad errors.
 */
public interface AdsLoaderController extends Disposable, AdViewAttacher {
    /**
     * Binds the player to the given ad item.
     */
    void bindPlayer(AdItemState adItem);
    /**
     * Creates a new {@link AdsLoader} for the given ad item, video ad player and SDK settings.
     */
    AdsLoader createAdsLoader(AdItemState container, VideoAdPlayer adDisplayContainer, ImaSdkSettings settings);

    SharedFlow getAdEvents();

    SharedFlow getAdErrors();
}
