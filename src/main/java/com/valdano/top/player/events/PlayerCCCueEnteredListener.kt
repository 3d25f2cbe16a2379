package com.valdano.top.player.events

/**
 * Listener interface for handling CC cue entered events.
 * Called when a cue begins.
 */
fun interface PlayerCCCueEnteredListener : PlayerListener {
    /**
     * Called when a cue begins.
     *
     * @param result The result containing the CC cue data
     */
    fun onCCCueEntered(result: CCCueResult)
}
