/*
 * Gives typed, read-only views of the caption values in a PlayerModel. Each property reads the
 * model's data on every access, so it always reflects the current value. allActiveCues keeps the
 * cues where start is at most the media time and the media time is below end: a cue from 5.0 to
 * 8.0 is active at 5.0 but not at 8.0.
 */
package com.valdano.top.player.captions

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel

/**
 * The captions part of the player model, read from the model's values.
 */
@Suppress("UNCHECKED_CAST")
class CaptionsModel(private val model: PlayerModel) {
    val allTracks: List<CCTrack>
        get() = model.data[ModelKeys.CAPTION_TRACKS] as List<CCTrack>

    val allCues: List<CCCue>
        get() = model.data[ModelKeys.CAPTION_CUES] as List<CCCue>

    /**
     * The cues whose time range holds the media time.
     */
    val allActiveCues: List<CCCue>
        get() = model.mediaTime.let { time -> allCues.filter { time >= it.start && time < it.end } }

    /**
     * The cast is checked, so a value under CAPTION_STATE that is not a CCState throws
     * ClassCastException when read.
     */
    val state: CCState
        get() = model.data[ModelKeys.CAPTION_STATE] as CCState

    /**
     * available depends only on tracks being present and not on state; enabled depends only on
     * state.
     */
    val available: Boolean
        get() = allTracks.isNotEmpty()

    val enabled: Boolean
        get() = state == CCState.ENABLED

    /**
     * Gives the first selected track in list order, or null when no track is selected or the list
     * is empty.
     */
    val activeTrack: CCTrack?
        get() = allTracks.firstOrNull { it.selected }

    val settings: CCSettings
        get() = model.data[ModelKeys.CAPTION_SETTINGS] as CCSettings
}
