/*
 * The events a cast receiver reports, as a sealed set so that a when over them can be exhaustive:
 * its subtitle and audio tracks and its playback state.
 */
package com.bitmovin.player.event

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.casting.PlayerState as CastPlayerState

/**
 * Messages a cast receiver sends back to the sender.
 */
sealed class PrivateCastEvent : Event() {
    class GetAvailableSubtitles(val subtitleTracks: Array<SubtitleTrack>) : PrivateCastEvent()
    class GetAvailableAudio(val audioTracks: Array<AudioTrack>) : PrivateCastEvent()
    /**
     * This field uses the casting PlayerState, imported under another name because this class has
     * the same name.
     */
    class PlayerState(val playerState: CastPlayerState) : PrivateCastEvent()
}
