/*
 * Callback receiving an ad item state's error code, message and ad config.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.api.advertising.AdConfig;

public interface AdErrorListener {
    void onError(AdItemState adItemState, int code, String message, AdConfig adConfig);
}
