package com.valdano.top.player.events

/**
 * Listener interface for handling CC track added events.
 * Called when a closed captions track is added.
 */
fun interface PlayerCCTrackAddedListener : PlayerListener {
    /**
     * Called when a closed captions track is added.
     *
     * @param result The result containing the CC track data
     */
    fun onCCTrackAdded(result: CCTrackResult)
}
