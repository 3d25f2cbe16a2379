/*
 * Wraps a cue in an event result whose type getter always returns CUE_PROCESSED, so callers can
 * handle it through CueDataEventResult.
 */
package com.valdano.top.player.events

import com.valdano.top.player.cues.Cue
import com.valdano.top.std.events.BaseEventResult

data class CueProcessedResult(
    override val cue: Cue
) : BaseEventResult<PlayerEventType>(), CueDataEventResult {
    override val type: PlayerEventType
        get() = PlayerEventType.CUE_PROCESSED


    companion object {
        fun fromMap(map: Map<*, *>): CueProcessedResult {
            // A missing or non-map "cue" entry is handed to Cue.fromMap as an empty map.
            val cueMap = map["cue"] as? Map<*, *> ?: emptyMap<Any, Any>()
            return CueProcessedResult(
                cue = Cue.fromMap(cueMap)
            )
        }
    }
}
