/*
 * Reports the reached and requested times when a seek ends, decoded from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.std.events.BaseEventResult

data class MediaSeekingFinishedResult(
    val time: Double,
    val requestedTime: Double
) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * When unwrapDouble returns null, the time becomes -1.0.
         */
        fun fromMap(data: Map<*, *>): MediaSeekingFinishedResult = MediaSeekingFinishedResult(
            time = data["time"].unwrapDouble() ?: -1.0,
            requestedTime = data["requestedTime"].unwrapDouble() ?: -1.0
        )
    }
}
