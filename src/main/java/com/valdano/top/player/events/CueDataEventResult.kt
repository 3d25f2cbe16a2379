/*
 * Common view of cue event results: the event type and its cue.
 */
package com.valdano.top.player.events

import com.valdano.top.player.cues.Cue

interface CueDataEventResult {
    val type: PlayerEventType
    val cue: Cue
}
