/*
 * Source is the public face of one piece of media: its config, load state, duration, available and
 * selected tracks and qualities, plus setters by id. It emits SourceEvent through EventEmitter.
 * Instances come from Source.create, which wraps the given SourceConfig in SourceBase.
 * LoadingState lists the three load states a source reports.
 */
package com.bitmovin.player.api.source

import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.source.SourceBase

/**
 * A loadable piece of media; once loaded it reports its tracks and qualities.
 */
interface Source : EventEmitter<SourceEvent> {
    val config: SourceConfig
    /**
     * isActive and isAttachedToPlayer are separate flags, read independently.
     */
    val isActive: Boolean
    val isAttachedToPlayer: Boolean
    val loadingState: LoadingState
    val duration: Double
    val availableVideoQualities: List<VideoQuality>
    /**
     * Selections are nullable while the available lists are not, so an empty list with a null
     * selection is a valid state.
     */
    val selectedVideoQuality: VideoQuality?
    val availableAudioQualities: List<AudioQuality>
    val selectedAudioQuality: AudioQuality?
    val availableAudioTracks: List<AudioTrack>
    val selectedAudioTrack: AudioTrack?
    val availableSubtitleTracks: List<SubtitleTrack>
    val selectedSubtitleTrack: SubtitleTrack?

    fun setVideoQuality(qualityId: String)
    /**
     * Setters take the id string of an item, not the item itself.
     */
    fun setAudioQuality(qualityId: String)
    fun setAudioTrack(trackId: String)
    /**
     * trackId is nullable only here, unlike setAudioTrack.
     */
    fun setSubtitleTrack(trackId: String?)
    fun removeSubtitleTrack(trackId: String)
    /**
     * The result is nullable, so callers must handle the case of no thumbnail.
     */
    fun getThumbnail(time: Double): Thumbnail?

    companion object {
        // @JvmStatic lets Java write Source.create(config) instead of going through Companion.
        @JvmStatic
        fun create(sourceConfig: SourceConfig): Source = SourceBase(sourceConfig)
    }
}

/**
 * Declared in the order Unloaded, Loading, Loaded, so ordinal comparisons follow that order.
 */
enum class LoadingState {
    Unloaded,
    Loading,
    Loaded,
}
