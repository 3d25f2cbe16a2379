package com.valdano.top.player.events

/**
 * Listener interface for handling ad state changed events.
 * Called when an ad's state changes.
 */
fun interface PlayerAdStateChangedListener : PlayerListener {
    /**
     * Called when an ad's state changes.
     *
     * @param result The result containing the state change information
     */
    fun onAdStateChanged(result: AdStateChangedResult)
}
