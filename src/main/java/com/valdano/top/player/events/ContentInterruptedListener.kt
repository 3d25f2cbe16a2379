package com.valdano.top.player.events

/**
 * Listener interface for content interruption events.
 * Implement this interface to receive notifications when content playback is interrupted.
 */
interface ContentInterruptedListener : PlayerListener {
    /**
     * Called when content playback is interrupted.
     *
     * @param result The content interrupted result data
     */
    fun onContentInterrupted(result: ContentInterruptedResult)
}
