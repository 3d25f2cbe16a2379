package com.valdano.top.player.events

/**
 * Listener interface for handling cue processed events.
 * Called when a cue has been processed.
 */
fun interface PlayerCueProcessedListener : PlayerListener {
    /**
     * Called when a cue has been processed.
     *
     * @param result The result containing the cue processed data
     */
    fun onCueProcessed(result: CueProcessedResult)
}
