/*
 * Builds a content error event result by handing the nested "error" map to PlayerError.fromMap.
 */
package com.valdano.top.player.events

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.events.BaseEventResult

data class ContentErrorResult(
    val error: PlayerError
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(map: Map<*, *>): ContentErrorResult {
            // A missing or non-map "error" entry reaches PlayerError.fromMap as null.
            val errorMap = map["error"] as? Map<*, *>
            return ContentErrorResult(
                error = PlayerError.fromMap(errorMap)
            )
        }
    }
}
