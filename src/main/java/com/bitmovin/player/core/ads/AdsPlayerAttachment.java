package com.bitmovin.player.core.ads;

import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.advertising.AdItemState;

/**
 * Attaches the video ad player for a specific {@link AdItemState}.
 */
public interface AdsPlayerAttachment extends Disposable {
    /**
     * Binds the video ad player to the given ad item.
     */
    void attachPlayer(AdItemState adItem);
}
