/*
 * Carries the view and media dimensions after a resize, decoded from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class MediaResizedResult(
    val viewWidth: Double,
    val viewHeight: Double,
    val mediaWidth: Double,
    val mediaHeight: Double
) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * Each dimension defaults to 0.0 when it is absent or not a Double, so a real 0.0 looks
         * the same as a missing value.
         */
        fun fromMap(data: Map<*, *>): MediaResizedResult = MediaResizedResult(
            viewWidth = data["viewWidth"] as? Double ?: 0.0,
            viewHeight = data["viewHeight"] as? Double ?: 0.0,
            mediaWidth = data["mediaWidth"] as? Double ?: 0.0,
            mediaHeight = data["mediaHeight"] as? Double ?: 0.0
        )
    }
}
