/*
 * Reports a playback stall with an optional message, and a missing or non-string "message" entry
 * gives null.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class MediaStalledResult(val message: String?) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(data: Map<*, *>): MediaStalledResult =
            MediaStalledResult(message = data["message"] as? String)
    }
}
