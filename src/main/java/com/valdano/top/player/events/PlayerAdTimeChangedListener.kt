package com.valdano.top.player.events

/**
 * Listener interface for handling ad time changed events.
 * Called when the progress of an ad changes.
 */
fun interface PlayerAdTimeChangedListener : PlayerListener {
    /**
     * Called when the progress of an ad changes.
     *
     * @param result The result containing the ad time data
     */
    fun onAdTimeChanged(result: AdTimeChangedResult)
}
