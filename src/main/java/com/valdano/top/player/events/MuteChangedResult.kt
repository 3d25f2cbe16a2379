package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result data for the playerMuteChanged event.
 *
 * @property muted Whether the player is in a muted state
 */
data class MuteChangedResult(
    val muted: Boolean,
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(data: Map<*, *>): MuteChangedResult {
            // A missing or non-Boolean value is read as unmuted.
            return MuteChangedResult(
                muted = data["muted"] as? Boolean ?: false,
            )
        }
    }
}
