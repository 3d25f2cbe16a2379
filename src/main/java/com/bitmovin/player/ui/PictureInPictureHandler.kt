/*
 * Lets a player view ask whether picture-in-picture is possible or active, and switch it on or
 * off.
 */
package com.bitmovin.player.ui

/**
 * Enters and leaves picture-in-picture mode for a player view.
 */
interface PictureInPictureHandler {
    val isPictureInPictureAvailable: Boolean
    val isPictureInPicture: Boolean
    fun enterPictureInPicture()
    fun exitPictureInPicture()
}
