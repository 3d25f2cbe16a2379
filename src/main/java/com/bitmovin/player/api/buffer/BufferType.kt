/*
 * Selects the forward or the backward buffer in BufferApi calls.
 */
package com.bitmovin.player.api.buffer

enum class BufferType {
    ForwardDuration,
    BackwardDuration,
}
