/*
 * fromMap builds a picture-in-picture exited result for any map, never reading its fields, one new
 * instance per call.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the picture-in-picture exited event, which carries no data.
 */
class PictureInPictureExitedResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = PictureInPictureExitedResult()
    }
}
