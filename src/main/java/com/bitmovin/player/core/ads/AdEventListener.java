/*
 * Callback that receives the ad item state when an ad break changes.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.core.advertising.AdItemState;

public interface AdEventListener {
    void onAdBreakChange(AdItemState adItem);
}
