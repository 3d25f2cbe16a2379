package com.valdano.top.player.events

/**
 * Listener interface for handling CC settings updated events.
 * Called when closed captioning settings have been updated.
 */
fun interface PlayerCCSettingsUpdatedListener : PlayerListener {
    /**
     * Called when closed captioning settings have been updated.
     *
     * @param result The result containing the CC settings data
     */
    fun onCCSettingsUpdated(result: CCSettingsUpdatedResult)
}
