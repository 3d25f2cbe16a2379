package com.bitmovin.player.api.ui

/**
 * Surface type of the Player View.
 */
enum class SurfaceType {
    /**
     * A [SurfaceView] will be used.
     *
     * This is the default used by the [StyledPlayerView].
     */
    SurfaceView,

    /**
     * A [TextureView] will be used.
     *
     * This is needed in some cases, i.e. if you want to apply transformations like scaling or rotating
     * to the [StyledPlayerView].
     */
    TextureView
}
