/*
 * Parses media finished: fromMap never looks at its map, so an empty map and a full one give the
 * same result.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the media finished event, which carries no data.
 */
class MediaFinishedResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = MediaFinishedResult()
    }
}
