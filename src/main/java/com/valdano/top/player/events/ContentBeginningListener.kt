package com.valdano.top.player.events

/**
 * Listener interface for content beginning events.
 * Implement this interface to receive notifications when content begins.
 */
interface ContentBeginningListener : PlayerListener {
    /**
     * Called when content is beginning playback.
     *
     * @param result The content beginning result data
     */
    fun onContentBeginning(result: ContentBeginningResult)
}
