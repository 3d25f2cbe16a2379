package com.valdano.top.player.events

/**
 * Listener interface for handling ad loaded events.
 * Called when an ad has been loaded.
 */
fun interface PlayerAdLoadedListener : PlayerListener {
    /**
     * Called when an ad has been loaded.
     *
     * @param result The result containing the ad data
     */
    fun onAdLoaded(result: AdResult)
}
