/*
 * Wraps the error parsed from the map's error entry; an entry that is missing or not a map reaches
 * PlayerError.fromMap as null.
 */
package com.valdano.top.player.events

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the player error event; a missing error parses to PlayerError's defaults.
 */
data class PlayerErrorResult(
    val error: PlayerError
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(data: Map<*, *>) = PlayerErrorResult(error = PlayerError.fromMap(data["error"] as? Map<*, *>))
    }
}
