package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer;
import com.bitmovin.player.core.advertising.AdItemState;

/**
 * Creates the ad source state, ad session and ad handler for ad playback.
 */
public interface AdSourceController extends Disposable {
    /**
     * Creates an {@link AdItemState} for the provided {@link AdItem}.
     */
    AdItemState createAdSource(AdItem adItem);

    /**
     * Creates a new ad session for the given player adapter.
     */
    AdSessionHolder createAdSession(BitmovinVideoAdPlayer player);

    /**
     * Creates an {@link ImaAdsController} for the given player adapter.
     */
    ImaAdsController createAdHandler(BitmovinVideoAdPlayer player);
}
