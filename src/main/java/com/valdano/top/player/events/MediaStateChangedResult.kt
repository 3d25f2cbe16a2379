/*
 * Reports a move between media states, decoded from an untyped map whose state names are resolved
 * through MediaState.findByValue.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.MediaState
import com.valdano.top.std.events.BaseEventResult

data class MediaStateChangedResult(val previousState: MediaState?, val currentState: MediaState?) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(map: Map<*, *>): MediaStateChangedResult {
            // A missing or non-string entry skips the lookup and leaves that state null.
            val previousState = (map["previousState"] as? String)?.let { MediaState.findByValue(it) }
            val currentState = (map["currentState"] as? String)?.let { MediaState.findByValue(it) }
            return MediaStateChangedResult(previousState, currentState)
        }
    }
}
