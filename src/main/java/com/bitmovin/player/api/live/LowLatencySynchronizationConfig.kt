/*
 * Thresholds and playback rate for one direction of low-latency synchronization; LowLatencyConfig
 * reuses these defaults, setting only playbackRate to 1.2 or 0.95.
 */
package com.bitmovin.player.api.live

data class LowLatencySynchronizationConfig @JvmOverloads constructor(
    var playbackRateThreshold: Double = 0.075,
    var seekThreshold: Double = 5.0,
    var playbackRate: Float = 1.0f,
)
