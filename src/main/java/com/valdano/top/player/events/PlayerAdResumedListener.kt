package com.valdano.top.player.events

/**
 * Listener interface for handling ad resumed events.
 * Called when a paused ad has been resumed.
 */
fun interface PlayerAdResumedListener : PlayerListener {
    /**
     * Called when a paused ad has been resumed.
     *
     * @param result The result containing the ad data
     */
    fun onAdResumed(result: AdResult)
}
