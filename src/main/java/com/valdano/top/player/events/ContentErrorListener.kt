package com.valdano.top.player.events

/**
 * Listener interface for content error events.
 * Implement this interface to receive notifications when content errors occur.
 */
interface ContentErrorListener : PlayerListener {
    /**
     * Called when a content error occurs.
     *
     * @param result The content error result data containing error information
     */
    fun onContentError(result: ContentErrorResult)
}
