/*
 * A read-only view of the current source's playback position and length.
 */
package com.bitmovin.player.core.time

/**
 * The playback times of the current source, in seconds; [duration] is -1.0 while unknown.
 */
internal interface TimeService {
    val currentTime: Double
    val duration: Double
}
