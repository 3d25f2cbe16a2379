package com.valdano.top.player.events

/**
 * Listener interface for handling CC track deselected events.
 * Called when a closed captions track is de-selected.
 */
fun interface PlayerCCTrackDeselectedListener : PlayerListener {
    /**
     * Called when a closed captions track is de-selected.
     *
     * @param result The result containing the CC track data
     */
    fun onCCTrackDeselected(result: CCTrackResult)
}
