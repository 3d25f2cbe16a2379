package com.valdano.top.player.events

/**
 * Listener interface for handling ad finished events.
 * Called when an ad has finished playing.
 */
fun interface PlayerAdFinishedListener : PlayerListener {
    /**
     * Called when an ad has finished playing.
     *
     * @param result The result containing the ad data
     */
    fun onAdFinished(result: AdResult)
}
