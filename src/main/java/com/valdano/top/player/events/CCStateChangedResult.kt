/*
 * Turns an untyped map into a caption state change result that holds the previous and current
 * CCState.
 */
package com.valdano.top.player.events

import com.valdano.top.player.captions.CCState
import com.valdano.top.std.events.BaseEventResult

data class CCStateChangedResult(
    val previousState: CCState?,
    val currentState: CCState?
) : BaseEventResult<PlayerEventType>() {

    companion object {
        /**
         * Each state is read as a string and looked up with CCState.findByValue; a missing or
         * non-string entry yields null without calling the lookup.
         */
        fun fromMap(map: Map<*, *>): CCStateChangedResult {
            val previousStateStr = map["previousState"] as? String
            val previousState = previousStateStr?.let { CCState.findByValue(it) }

            val currentStateStr = map["currentState"] as? String
            val currentState = currentStateStr?.let { CCState.findByValue(it) }

            return CCStateChangedResult(previousState, currentState)
        }
    }
}
