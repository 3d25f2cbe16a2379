package com.valdano.top.player.events

/**
 * Listener interface for content setup events.
 * Implement this interface to receive notifications about content setup.
 */
interface ContentSetupListener : PlayerListener {
    /**
     * Called when content is being set up.
     *
     * @param result The content setup result data
     */
    fun onContentSetup(result: ContentSetupResult)
}
