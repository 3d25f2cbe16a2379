package com.valdano.top.player.events

/**
 * Listener interface for content completion events.
 * Implement this interface to receive notifications when content playback is completed.
 */
interface ContentCompletedListener : PlayerListener {
    /**
     * Called when content playback is completed.
     *
     * @param result The content completion result data
     */
    fun onContentCompleted(result: ContentCompletedResult)
}
