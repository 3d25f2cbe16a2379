package com.bitmovin.player.api.buffer

/**
 * The forward buffer (seconds) kept for one media type.
 */
data class BufferMediaTypeConfig @JvmOverloads constructor(var forwardDuration: Double = 50.0)
