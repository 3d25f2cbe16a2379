/*
 * Reads the stream's timed metadata cues from a PlayerModel on every access; activeCues keeps only
 * the cues in the ACTIVE state, in list order.
 */
package com.valdano.top.player.cues

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel

/**
 * The cues part of the player model: the stream's timed metadata cues.
 */
@Suppress("UNCHECKED_CAST")
class CuesModel(private val model: PlayerModel) {
    val allCues: List<Cue>
        get() = model.data[ModelKeys.TIMED_METADATA_CUES] as List<Cue>

    val activeCues: List<Cue>
        get() = allCues.filter { it.state == CueState.ACTIVE }
}
