package com.valdano.top.player.events

/**
 * Listener interface for handling CC cue parsed events.
 * Called when a closed captioning cue has been parsed.
 */
fun interface PlayerCCCueParsedListener : PlayerListener {
    /**
     * Called when a closed captioning cue has been parsed.
     *
     * @param result The result containing the CC cue data
     */
    fun onCCCueParsed(result: CCCueResult)
}
