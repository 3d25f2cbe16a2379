package com.valdano.top.player.events

/**
 * Listener interface for handling cue activated events.
 * Called when a cue has become active.
 */
fun interface PlayerCueActivatedListener : PlayerListener {
    /**
     * Called when a cue has become active.
     *
     * @param result The result containing the cue activation data
     */
    fun onCueActivated(result: CueActivatedResult)
}
