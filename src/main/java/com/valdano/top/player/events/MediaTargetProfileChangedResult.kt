/*
 * Reports the id of the profile the player is now targeting, read from the map's "profileId"
 * entry.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class MediaTargetProfileChangedResult(
    val profileId: String) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * An absent or non-string id becomes an empty string.
         */
        fun fromMap(data: Map<*, *>): MediaTargetProfileChangedResult = MediaTargetProfileChangedResult(
            profileId = data["profileId"] as? String ?: ""
        )
    }
}
