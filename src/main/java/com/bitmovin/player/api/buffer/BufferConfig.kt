package com.bitmovin.player.api.buffer

/**
 * Buffer settings (seconds).
 */
data class BufferConfig @JvmOverloads constructor(
    var audioAndVideo: BufferMediaTypeConfig = BufferMediaTypeConfig(),
    var restartThreshold: Double = 5.0,
    var startupThreshold: Double = 2.5,
)
