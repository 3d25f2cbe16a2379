package com.valdano.top.player.events

/**
 * Listener interface for handling player error events.
 * Called when a player error has occurred.
 */
fun interface PlayerErrorListener : PlayerListener {
    /**
     * Called when a player error has occurred.
     *
     * @param result The result containing the player error data
     */
    fun onPlayerError(result: PlayerErrorResult)
}
