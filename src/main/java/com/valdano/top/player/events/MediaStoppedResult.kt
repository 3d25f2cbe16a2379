/*
 * Builds the media stopped result; the map passed in is never read, and every call returns a new
 * instance.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the media stopped event, which carries no data.
 */
class MediaStoppedResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = MediaStoppedResult()
    }
}
