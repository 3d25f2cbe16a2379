package com.valdano.top.player.events

/**
 * Listener interface for handling CC state changed events.
 * Called when closed captioning is enabled or disabled.
 */
fun interface PlayerCCStateChangedListener : PlayerListener {
    /**
     * Called when closed captioning is enabled or disabled.
     *
     * @param result The result containing the CC state change data
     */
    fun onCCStateChanged(result: CCStateChangedResult)
}
