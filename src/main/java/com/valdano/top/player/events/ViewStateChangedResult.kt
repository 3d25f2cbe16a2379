/*
 * Builds a view-state change event from an untyped map by resolving the previous and current state
 * strings into ViewState values. Either state may end up null.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.ViewState
import com.valdano.top.std.events.BaseEventResult

data class ViewStateChangedResult(
    val previousState: ViewState?,
    val currentState: ViewState?
    ): BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(map: Map<*, *>): ViewStateChangedResult {
            // Each state is read as a string and then looked up through ViewState.findByValue. A
            // missing or non-string entry yields null without calling the lookup.
            val previousStateName = map["previousState"] as? String
            val previousState = previousStateName?.let {
                ViewState.findByValue(it)
            }

            val currentStateName = map["currentState"] as? String
            val currentState = currentStateName?.let {
                ViewState.findByValue(it)
            }

            return ViewStateChangedResult(
                previousState = previousState,
                currentState = currentState
            )
        }
    }
}
