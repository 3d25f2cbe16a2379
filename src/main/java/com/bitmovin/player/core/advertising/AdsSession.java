/*
 * Disposable session that gives access to its Bitmovin video ad player.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer;

public interface AdsSession extends Disposable {
    BitmovinVideoAdPlayer getAdPlayer();
}
