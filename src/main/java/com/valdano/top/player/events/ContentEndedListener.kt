package com.valdano.top.player.events

/**
 * Listener interface for content ended events.
 * Implement this interface to receive notifications when content playback ends.
 */
interface ContentEndedListener : PlayerListener {
    /**
     * Called when content playback ends.
     *
     * @param result The content ended result data
     */
    fun onContentEnded(result: ContentEndedResult)
}
