package com.valdano.top.player.events

/**
 * Listener interface for handling ad started events.
 * Called when an ad has started playing.
 */
fun interface PlayerAdStartedListener : PlayerListener {
    /**
     * Called when an ad has started playing.
     *
     * @param result The result containing the ad data
     */
    fun onAdStarted(result: AdResult)
}
