package com.valdano.top.player.events

/**
 * Listener interface for content waiting events.
 * Implement this interface to receive notifications when content playback is waiting.
 */
interface ContentWaitingListener : PlayerListener {
    /**
     * Called when content playback is waiting.
     *
     * @param result The content waiting result data
     */
    fun onContentWaiting(result: ContentWaitingResult)
}
