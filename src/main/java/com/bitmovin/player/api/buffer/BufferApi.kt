/*
 * Queries buffer levels per buffer type and media type; setTargetLevel takes only a buffer type,
 * no media type.
 */
package com.bitmovin.player.api.buffer

import com.bitmovin.player.api.media.MediaType

interface BufferApi {
    fun getLevel(type: BufferType, media: MediaType): BufferLevel
    fun setTargetLevel(type: BufferType, value: Double)
}

/**
 * The current and the target buffer level (seconds).
 */
data class BufferLevel(val level: Double, val targetLevel: Double, val media: MediaType, val type: BufferType)
