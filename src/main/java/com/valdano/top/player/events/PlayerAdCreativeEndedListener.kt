package com.valdano.top.player.events

/**
 * Listener interface for handling ad creative ended events.
 * Called when an ad creative has finished playing.
 */
fun interface PlayerAdCreativeEndedListener : PlayerListener {
    /**
     * Called when an ad creative has finished playing.
     *
     * @param result The result containing the ad creative data
     */
    fun onAdCreativeEnded(result: AdCreativeResult)
}
