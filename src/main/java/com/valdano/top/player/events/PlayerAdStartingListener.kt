package com.valdano.top.player.events

/**
 * Listener interface for handling ad starting events.
 * Called before an ad begins playing.
 */
fun interface PlayerAdStartingListener : PlayerListener {
    /**
     * Called before an ad begins playing.
     *
     * @param result The result containing the ad data
     */
    fun onAdStarting(result: AdResult)
}
