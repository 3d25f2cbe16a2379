package com.valdano.top.player.events

/**
 * Listener interface for handling CC track removed events.
 * Called when a closed captions track is removed.
 */
fun interface PlayerCCTrackRemovedListener : PlayerListener {
    /**
     * Called when a closed captions track is removed.
     *
     * @param result The result containing the CC track data
     */
    fun onCCTrackRemoved(result: CCTrackResult)
}
