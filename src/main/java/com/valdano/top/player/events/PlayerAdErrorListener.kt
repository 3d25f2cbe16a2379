package com.valdano.top.player.events

/**
 * Listener interface for handling ad error events.
 * Called when an ad error has occurred.
 */
fun interface PlayerAdErrorListener : PlayerListener {
    /**
     * Called when an ad error has occurred.
     *
     * @param result The result containing the ad error data
     */
    fun onAdError(result: AdErrorResult)
}
