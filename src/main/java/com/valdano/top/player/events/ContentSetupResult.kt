/*
 * fromMap returns a new content setup result for any map, including an empty one, without
 * inspecting it.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the content setup event, which carries no data.
 */
class ContentSetupResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = ContentSetupResult()
    }
}
