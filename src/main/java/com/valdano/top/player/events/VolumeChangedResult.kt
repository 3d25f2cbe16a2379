/*
 * Builds a volume change event from an untyped map, reading the volume entry as a Double.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.std.events.BaseEventResult

data class VolumeChangedResult(
    val volume: Double
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(data: Map<*, *>): VolumeChangedResult {
            // Falls back to 1.0 when unwrapDouble yields null for the volume entry.
            return VolumeChangedResult(data["volume"].unwrapDouble() ?: 1.0)
        }
    }
}
