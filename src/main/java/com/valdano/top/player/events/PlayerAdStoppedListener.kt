package com.valdano.top.player.events

/**
 * Listener interface for handling ad stopped events.
 * Called when an ad has been stopped.
 */
fun interface PlayerAdStoppedListener : PlayerListener {
    /**
     * Called when an ad has been stopped.
     *
     * @param result The result containing the ad data
     */
    fun onAdStopped(result: AdResult)
}
