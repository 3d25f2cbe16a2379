/*
 * Parses the content beginning event: fromMap never reads its map and returns a new result on
 * every call.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the content beginning event, which carries no data.
 */
class ContentBeginningResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = ContentBeginningResult()
    }
}
