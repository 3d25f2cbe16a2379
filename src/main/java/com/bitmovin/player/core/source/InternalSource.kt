/*
 * Declares the player-facing contract of a source on top of the public Source interface. It adds
 * an id, the source's own event dispatcher, writable active, loading and duration state, and the
 * calls the player makes on the source. The player calls attach with its emitter before using a
 * source, detach when it lets the source go, and updateMedia whenever the engine reports qualities
 * and tracks. The two typealiases give this same interface two further names.
 */
package com.bitmovin.player.core.source

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.events.SourceEventDispatcher
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.internal.ExtensionPointOwner

/**
 * A source as the player sees it: it is attached to a player's event emitter, made active while it
 * plays, and told what the engine found in it.
 */
internal interface InternalSource : Source, ExtensionPointOwner {
    /**
     * Unique per instance; SourceBase fills it with a random UUID.
     */
    val id: String
    val eventEmitter: SourceEventDispatcher
    override var isActive: Boolean
    override var loadingState: LoadingState
    /**
     * SourceBase starts this at -1.0 until a real duration is written.
     */
    override var duration: Double

    /**
     * SourceBase passes this emitter to its dispatcher and marks itself attached.
     */
    fun attach(playerEventEmitter: DrmStore)
    fun detach()
    /**
     * Each call replaces the lists as a whole; in SourceBase it also emits change events and picks
     * initial selections.
     */
    fun updateMedia(videoQualities: List<VideoQuality>, audioTracks: List<AudioTrack>, subtitleTracks: List<SubtitleTrack>)
}

/**
 * The internal source under the name the serializers use.
 */
internal typealias DrmRequest = InternalSource

/**
 * The internal source under the name the event and cast code use.
 */
internal typealias DrmRequest2 = InternalSource
