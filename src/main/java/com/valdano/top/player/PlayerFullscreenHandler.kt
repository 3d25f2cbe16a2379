/*
 * Lets the app carry out fullscreen changes that the player asks for.
 */
package com.valdano.top.player

/**
 * Takes the player into and out of fullscreen when the player asks; each returns whether it did.
 */
interface PlayerFullscreenHandler {
    fun onFullscreenRequested(): Boolean

    fun onFullscreenExitRequested(): Boolean
}
