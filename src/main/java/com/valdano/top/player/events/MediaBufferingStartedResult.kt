/*
 * Builds the media buffering started result; whatever the map holds is dropped, and each call
 * gives a new instance.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the media buffering started event, which carries no data.
 */
class MediaBufferingStartedResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = MediaBufferingStartedResult()
    }
}
