package com.valdano.top.player.events

/**
 * Listener interface for handling ad mute changed events.
 * Called when the mute state of an ad changes.
 */
fun interface PlayerAdMuteChangedListener : PlayerListener {
    /**
     * Called when the mute state of an ad changes.
     *
     * @param result The result containing the ad data
     */
    fun onAdMuteChanged(result: AdResult)
}
