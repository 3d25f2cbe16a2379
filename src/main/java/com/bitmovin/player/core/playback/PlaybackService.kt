/*
 * One switch: the boolean says whether the main content should be playing.
 */
package com.bitmovin.player.core.playback

/**
 * Controls the main content while ads play in its place: pausing and resuming it emits no player events.
 */
internal interface PlaybackService {
    fun setContentPlaying(playing: Boolean)
}
