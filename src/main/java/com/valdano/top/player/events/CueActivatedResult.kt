/*
 * Wraps a cue in an event result whose type getter always returns CUE_ACTIVATED, so callers can
 * handle it through CueDataEventResult.
 */
package com.valdano.top.player.events

import com.valdano.top.player.cues.Cue
import com.valdano.top.std.events.BaseEventResult

data class CueActivatedResult(
    override val cue: Cue
) : BaseEventResult<PlayerEventType>(), CueDataEventResult {
    override val type: PlayerEventType
        get() = PlayerEventType.CUE_ACTIVATED


    companion object {
        fun fromMap(map: Map<*, *>): CueActivatedResult {
            // A missing or non-map "cue" entry is handed to Cue.fromMap as an empty map.
            val cueMap = map["cue"] as? Map<*, *> ?: emptyMap<Any, Any>()
            return CueActivatedResult(
                cue = Cue.fromMap(cueMap)
            )
        }
    }
}
