package com.bitmovin.player.casting

/**
 * The playback state a cast receiver reports (times in seconds).
 */
data class PlayerState(
    val currentTime: Double = 0.0,
    val duration: Double = 0.0,
    val isPaused: Boolean = true,
    val isMuted: Boolean = false,
    val volume: Int = 100,
)
