/*
 * Holds the player's observable state in slices of MutableStateValue; each value can be read
 * directly or watched as a StateFlow. dispatch is the entry point for changes from outside, such
 * as a cast receiver. Each action carries a source id and is applied only when that id matches the
 * current sourceId, so reports about a source that is no longer current are dropped. The slice
 * values are public and mutable, so other components can also set them directly.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.core.cast.CastStatus
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.playback.PlaybackState
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.state.action.AvailableAudioUpdate
import com.bitmovin.player.core.state.action.AvailableSubtitlesUpdate
import com.bitmovin.player.core.state.action.PlaybackStateUpdate

/**
 * The player's store: the state that its components read and observe. Times are in seconds.
 */
internal class PlaybackSession {
    val playbackState = PlaybackStateSlice()
    val connection = ConnectionSlice()
    val castState = CastSlice()

    /**
     * Applies a state change that comes from outside the player, such as a cast receiver.
     */
    fun dispatch(action: StateAction) {
        // The when has no else branch, so an action of any other type is ignored.
        when (action) {
            is AvailableAudioUpdate -> if (action.sourceId == playbackState.sourceId.value) {
                // Example: with sourceId "a", an update for "a" replaces the audio list and one
                // for "b" is dropped.
                playbackState.availableAudio.value = action.audioTracks
            }
            is AvailableSubtitlesUpdate -> if (action.sourceId == playbackState.sourceId.value) {
                // The subtitle list is replaced as a whole, not merged with the current one.
                playbackState.availableSubtitles.value = action.subtitleTracks
            }
            is PlaybackStateUpdate -> if (action.sourceId == playbackState.sourceId.value) {
                // Only the duration is taken from a PlaybackStateUpdate.
                playbackState.duration.value = action.duration
            }
        }
    }

    class PlaybackStateSlice {
        val source = MutableStateValue<InternalSource?>(null)
        /**
         * dispatch compares every action's sourceId with this value.
         */
        val sourceId = MutableStateValue("")
        val playbackState = MutableStateValue(PlaybackState.Initial)
        val playheadTime = MutableStateValue(0.0)
        val playheadPosition = MutableStateValue(0.0)
        /**
         * -1.0 while the duration is unknown.
         */
        val duration = MutableStateValue(-1.0)
        /**
         * Starts at volume 100, not muted.
         */
        val volumeState = MutableStateValue(VolumeState(100, false))
        val availableAudio = MutableStateValue(emptyList<com.bitmovin.player.api.media.audio.AudioTrack>())
        val availableSubtitles = MutableStateValue(emptyList<com.bitmovin.player.api.media.subtitle.SubtitleTrack>())
    }

    class ConnectionSlice {
        val state = MutableStateValue(ConnectionState.Disconnected)
    }

    class CastSlice {
        val status = MutableStateValue(CastStatus.Idle)
    }
}

/**
 * The volume (0..100) and whether the player is muted.
 */
internal data class VolumeState(val volume: Int, val isMuted: Boolean)
