/*
 * Builds a cue state change event from an untyped map, filling gaps so that id and currentState
 * are never null while previousState may be.
 */
package com.valdano.top.player.events

import com.valdano.top.player.cues.CueState
import com.valdano.top.std.events.BaseEventResult

data class CueStateChangedResult(
    val id: String,
    val previousState: CueState?,
    val currentState: CueState
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(map: Map<*, *>): CueStateChangedResult {
            val cueId = map["id"] as? String ?: ""
            
            val previousStateValue = map["previousState"] as? String
            // A missing or non-string previousState is still looked up, as an empty string, and
            // whatever the lookup returns is kept, null included.
            val previousState = CueState.findByValue(previousStateValue ?: "")
            
            val currentStateValue = map["currentState"] as? String
            // Only currentState has a fallback: any value the lookup cannot resolve becomes
            // PENDING.
            val currentState = CueState.findByValue(currentStateValue ?: "") ?: CueState.PENDING
            
            return CueStateChangedResult(
                id = cueId,
                previousState = previousState,
                currentState = currentState
            )
        }
    }
}
