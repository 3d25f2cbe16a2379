/*
 * Of the five states, only Playing and Stalled count as active.
 */
package com.bitmovin.player.core.playback

/**
 * Where playback of the current source is.
 */
internal enum class PlaybackState {
    Initial,
    Playing,
    Stalled,
    Paused,
    Finished,
}
