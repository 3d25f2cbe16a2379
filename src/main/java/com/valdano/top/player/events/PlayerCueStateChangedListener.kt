package com.valdano.top.player.events

/**
 * Listener interface for handling cue state changed events.
 * Called when a cue's state changes.
 */
fun interface PlayerCueStateChangedListener : PlayerListener {
    /**
     * Called when a cue's state changes.
     *
     * @param result The result containing the state change information
     */
    fun onCueStateChanged(result: CueStateChangedResult)
}
