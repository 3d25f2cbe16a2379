/*
 * The two display states of the player view: inline in the layout, or picture-in-picture.
 */
package com.bitmovin.player.integration.tub

/**
 * How the player view is shown.
 */
enum class ViewMode {
    INLINE,
    PIP,
}
