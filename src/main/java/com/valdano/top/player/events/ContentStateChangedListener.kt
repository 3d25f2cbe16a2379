package com.valdano.top.player.events

/**
 * Listener interface for content state change events.
 * Implement this interface to receive notifications when the content state changes.
 */
interface ContentStateChangedListener : PlayerListener {
    /**
     * Called when content state changes.
     *
     * @param result The content state changed result data
     */
    fun onContentStateChanged(result: ContentStateChangedResult)
}
