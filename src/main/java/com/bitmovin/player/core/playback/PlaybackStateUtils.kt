/*
 * Groups states by whether playback is wanted; Initial, Paused and Finished are inactive.
 */
package com.bitmovin.player.core.playback

internal object PlaybackStateUtils {
    /**
     * Active means the user wants playback running: playing, or stalled while waiting for data.
     */
    @JvmStatic
    fun isActive(state: PlaybackState): Boolean = state == PlaybackState.Playing || state == PlaybackState.Stalled
}
