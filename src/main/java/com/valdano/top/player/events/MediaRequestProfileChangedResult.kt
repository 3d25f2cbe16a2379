/*
 * Parses the requested profile from the map's profile entry; when that entry is missing or not a
 * map, MediaProfile.fromMap gets an empty map instead.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.MediaProfile
import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the event that the video engine asked for another media profile.
 */
data class MediaRequestProfileChangedResult(
    val profile: MediaProfile
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(data: Map<*, *>) = MediaRequestProfileChangedResult(
            profile = MediaProfile.fromMap(data["profile"] as? Map<*, *> ?: emptyMap<Any?, Any?>())
        )
    }
}
