/*
 * Reads a lifecycle transition event from an untyped map into a result whose four fields are all
 * nullable, so callers must handle absent data for each.
 */
package com.valdano.top.player.events

import com.valdano.top.player.lifecycle.PlayerLifecycleAction
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.std.events.BaseEventResult

data class LifecycleStateChangedResult(
    val previousState: PlayerLifecycleState?,
    val currentState: PlayerLifecycleState?,
    val action: PlayerLifecycleAction?,
    val actionExecuted: Boolean?
) : BaseEventResult<PlayerEventType>() {

    companion object {
        /**
         * Internal, so only code in the same module can build a result this way; no field gets a
         * default.
         */
        internal fun fromMap(map: Map<*, *>): LifecycleStateChangedResult {
            // Each state or action entry is resolved only when present and a String; otherwise the
            // lookup is skipped and the field stays null.
            val previousState = (map["previousState"] as? String)
                ?.let { PlayerLifecycleState.findByValue(it) }
            val currentState = (map["currentState"] as? String)
                ?.let { PlayerLifecycleState.findByValue(it) }
            val action = (map["action"] as? String)
                ?.let { PlayerLifecycleAction.findByValue(it) }
            // actionExecuted is null, not false, when absent or not a Boolean, so "unknown" stays
            // distinct from "not executed".
            val actionExecuted = map["actionExecuted"] as? Boolean
            
            return LifecycleStateChangedResult(
                previousState = previousState,
                currentState = currentState,
                action = action,
                actionExecuted = actionExecuted
            )
        }
    }
}
