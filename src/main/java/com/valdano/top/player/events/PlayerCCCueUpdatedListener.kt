package com.valdano.top.player.events

/**
 * Listener interface for handling CC cue updated events.
 * Called when there's an update to an active cue.
 */
fun interface PlayerCCCueUpdatedListener : PlayerListener {
    /**
     * Called when there's an update to an active cue.
     *
     * @param result The result containing the CC cue data
     */
    fun onCCCueUpdated(result: CCCueResult)
}
