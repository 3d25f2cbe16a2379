/*
 * Reports the current and requested times when a seek begins, decoded from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.std.events.BaseEventResult

class MediaSeekingStartedResult(
    val time: Double,
    val requestedTime: Double
    ) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * When unwrapDouble returns null, either time becomes -1.0.
         */
        fun fromMap(data: Map<*, *>): MediaSeekingStartedResult = MediaSeekingStartedResult(
            time = data["time"].unwrapDouble() ?: -1.0,
            requestedTime = data["requestedTime"].unwrapDouble() ?: -1.0
        )
    }
}
