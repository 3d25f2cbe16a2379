/*
 * Carries a player error as an event result, decoded from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.events.BaseEventResult

data class MediaErrorResult(
    val error: PlayerError) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * A missing or non-map "error" entry reaches PlayerError.fromMap as null.
         */
        fun fromMap(data: Map<*, *>): MediaErrorResult = MediaErrorResult(
            error = PlayerError.fromMap(data["error"] as? Map<*, *>)
        )
    }
}
