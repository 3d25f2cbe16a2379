package com.valdano.top.player.events

/**
 * Listener interface for handling ad paused events.
 * Called when an ad has been paused.
 */
fun interface PlayerAdPausedListener : PlayerListener {
    /**
     * Called when an ad has been paused.
     *
     * @param result The result containing the ad data
     */
    fun onAdPaused(result: AdResult)
}
