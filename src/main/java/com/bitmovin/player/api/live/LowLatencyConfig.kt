package com.bitmovin.player.api.live

/**
 * The latency (seconds) that low-latency live playback aims at, and how it catches up or falls back.
 */
data class LowLatencyConfig @JvmOverloads constructor(
    var targetLatency: Double = 5.0,
    var catchupConfig: LowLatencySynchronizationConfig = LowLatencySynchronizationConfig(playbackRate = 1.2f),
    var fallbackConfig: LowLatencySynchronizationConfig = LowLatencySynchronizationConfig(playbackRate = 0.95f),
)
