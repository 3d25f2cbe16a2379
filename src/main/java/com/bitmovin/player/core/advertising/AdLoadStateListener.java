/*
 * Callback told the new load state of an ad item state.
 */
package com.bitmovin.player.core.advertising;

public interface AdLoadStateListener {
    void onLoadStateChanged(AdItemState adItemState, AdLoadState adLoadState);
}
