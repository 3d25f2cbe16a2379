/*
 * Parses a caption track event result from an untyped map; a missing or non-string "id" becomes an
 * empty string.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class CCTrackResult(
    val id: String
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(map: Map<*, *>): CCTrackResult {
            return CCTrackResult(
                id = map["id"] as? String ?: ""
            )
        }
    }
}
