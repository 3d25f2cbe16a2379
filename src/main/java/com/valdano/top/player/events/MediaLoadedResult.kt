/*
 * Reads the loaded media from a bridge map: a missing or non-Boolean isLive reads as false, and a
 * duration unwrapDouble cannot read becomes -1.0.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the media loaded event: whether the media is live and its duration (-1.0 when unknown).
 */
data class MediaLoadedResult(
    val isLive: Boolean,
    val duration: Double
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(data: Map<*, *>) = MediaLoadedResult(
            isLive = data["isLive"] as? Boolean ?: false,
            duration = data["duration"].unwrapDouble() ?: -1.0
        )
    }
}
