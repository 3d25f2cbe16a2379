package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result data for the playerMediaTimeChanged event.
 *
 * @property time The time in seconds within the media
 * @property absoluteTime The absolute time of the media
 */
data class MediaTimeChangedResult(
    val time: Double,
    val absoluteTime: Double,
) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * A value that is missing or not a number falls back to -1.0, so
         * -1.0 means the time was not given.
         */
        fun fromMap(data: Map<*, *>): MediaTimeChangedResult {
            return MediaTimeChangedResult(
                time = (data["time"] as? Number)?.toDouble() ?: -1.0,
                absoluteTime = (data["absoluteTime"] as? Number)?.toDouble() ?: -1.0,
            )
        }
    }
}
