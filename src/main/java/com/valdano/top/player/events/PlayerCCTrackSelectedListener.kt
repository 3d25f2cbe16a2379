package com.valdano.top.player.events

/**
 * Listener interface for handling CC track selected events.
 * Called when a closed captions track is selected.
 */
fun interface PlayerCCTrackSelectedListener : PlayerListener {
    /**
     * Called when a closed captions track is selected.
     *
     * @param result The result containing the CC track data
     */
    fun onCCTrackSelected(result: CCTrackResult)
}
