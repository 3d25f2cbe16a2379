/*
 * Callback receiving an ad item state together with a boolean event value.
 */
package com.bitmovin.player.core.advertising;

public interface AdEventListener {
    void onAdEvent(AdItemState adItemState, boolean value);
}
