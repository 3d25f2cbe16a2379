package com.valdano.top.player.events

/**
 * Listener interface for handling ad creative started events.
 * Called when an ad creative has started playing.
 */
fun interface PlayerAdCreativeStartedListener : PlayerListener {
    /**
     * Called when an ad creative has started playing.
     *
     * @param result The result containing the ad creative data
     */
    fun onAdCreativeStarted(result: AdCreativeResult)
}
