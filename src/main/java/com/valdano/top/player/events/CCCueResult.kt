/*
 * Builds a caption cue event result, holding a cue id and a track id, from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class CCCueResult(
    val id: String,
    val trackId: String
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(map: Map<*, *>): CCCueResult {
            // A missing or non-string entry becomes an empty string rather than failing the cast.
            return CCCueResult(
                id = map["id"] as? String ?: "",
                trackId = map["trackId"] as? String ?: ""
            )
        }
    }
}
