/*
 * Disposable store that returns the state for an ad item and builds maps of ad breaks and ads for
 * a given video ad player.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer;

import java.util.Map;

public interface AdRepository extends Disposable {
    AdItemState getAd(AdItem adItem);

    Map getAdBreaks(BitmovinVideoAdPlayer bitmovinVideoAdPlayer);

    Map getAdList(BitmovinVideoAdPlayer bitmovinVideoAdPlayer);
}
