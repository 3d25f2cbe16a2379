/*
 * Turns an untyped map into a content state change result that holds the previous and current
 * ContentState.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.ContentState
import com.valdano.top.std.events.BaseEventResult

data class ContentStateChangedResult(
    val previousState: ContentState?,
    val currentState: ContentState?
) : BaseEventResult<PlayerEventType>() {

    companion object {
        /**
         * Both states are optional: a missing or non-string entry gives null, otherwise the string
         * goes to ContentState.findByValue; for example, an absent "previousState" with a present
         * "currentState" gives null and the lookup result.
         */
        fun fromMap(map: Map<*, *>): ContentStateChangedResult {
            val previousStateStr = map["previousState"] as? String
            val previousState = previousStateStr?.let { ContentState.findByValue(it) }

            val currentStateStr = map["currentState"] as? String
            val currentState = currentStateStr?.let { ContentState.findByValue(it) }

            return ContentStateChangedResult(previousState, currentState)
        }
    }
}
