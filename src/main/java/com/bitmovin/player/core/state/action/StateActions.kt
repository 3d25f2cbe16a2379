/*
 * Defines the store actions that a cast receiver's reports become. Each action names its source by
 * id, and PlaybackSession.dispatch applies it only while that id is the current one.
 */
package com.bitmovin.player.core.state.action

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.state.StateAction

/**
 * The audio tracks a source (by id) offers, as a cast receiver reports them.
 */
internal data class AvailableAudioUpdate(val sourceId: String, val audioTracks: List<AudioTrack>) : StateAction

/**
 * When applied, it replaces the store's whole subtitle list.
 */
internal data class AvailableSubtitlesUpdate(val sourceId: String, val subtitleTracks: List<SubtitleTrack>) : StateAction

/**
 * The duration (seconds) of a source, as a cast receiver reports it.
 */
internal data class PlaybackStateUpdate(val sourceId: String, val duration: Double) : StateAction
