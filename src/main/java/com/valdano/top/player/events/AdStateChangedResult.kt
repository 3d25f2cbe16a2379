/*
 * Ad state transition event result holding the previous and current AdState, each parsed from its
 * string form in an untyped map by fromMap.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.AdState
import com.valdano.top.std.events.BaseEventResult

data class AdStateChangedResult(
    val previousState: AdState?,
    val currentState: AdState?
) : BaseEventResult<PlayerEventType>() {
    override fun toString(): String =
        "AdStateChangedResult(previousState=$previousState, currentState=$currentState)"

    companion object {
        /**
         * A missing or non-string entry leaves that state null; other values go through
         * AdState.findByValue.
         */
        fun fromMap(map: Map<*, *>): AdStateChangedResult {
            return AdStateChangedResult(
                previousState = (map["previousState"] as? String)?.let { AdState.findByValue(it) },
                currentState = (map["currentState"] as? String)?.let { AdState.findByValue(it) }
            )
        }
    }
}
