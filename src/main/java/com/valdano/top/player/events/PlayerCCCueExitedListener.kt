package com.valdano.top.player.events

/**
 * Listener interface for handling CC cue exited events.
 * Called when a cue ends.
 */
fun interface PlayerCCCueExitedListener : PlayerListener {
    /**
     * Called when a cue ends.
     *
     * @param result The result containing the CC cue data
     */
    fun onCCCueExited(result: CCCueResult)
}
