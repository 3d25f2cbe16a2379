/*
 * Implements the internal source as in-memory state plus one event dispatcher built on the main
 * looper. The player attaches the source with its event emitter, then feeds it media through
 * updateMedia. The setters choose from the lists that updateMedia stored, and they emit a change
 * event only when the selection actually changes. All events and listener registrations go through
 * the same dispatcher, which is told this source at construction and the player's emitter on
 * attach.
 */
package com.bitmovin.player.core.source

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.events.SourceEventDispatcher
import com.bitmovin.player.core.internal.DefaultExtensionPoint
import com.bitmovin.player.core.internal.ExtensionPoint
import java.util.UUID
import kotlin.reflect.KClass

/**
 * The source that Source.create makes. Its events go to its own listeners and, while it is the
 * player's active source, to the player's listeners too.
 */
internal class SourceBase(override val config: SourceConfig) : InternalSource {
    /**
     * A new random id per instance, so two sources with equal configs still differ, including a
     * source rebuilt by SourceBaseSerializer.
     */
    override val id: String = UUID.randomUUID().toString()
    /**
     * Built with a Handler on the main looper and given this source via setSource during
     * construction.
     */
    private val dispatcher = SourceEventDispatcher(Handler(Looper.getMainLooper())).also { it.setSource(this) }
    override val eventEmitter: SourceEventDispatcher get() = dispatcher
    /**
     * Built over the same dispatcher instance that the source emits through.
     */
    override val extensionPoint: ExtensionPoint = DefaultExtensionPoint(dispatcher)

    override var isActive: Boolean = false
    /**
     * Set only by attach and detach.
     */
    override var isAttachedToPlayer: Boolean = false
        private set
    override var loadingState: LoadingState = LoadingState.Unloaded
    /**
     * -1.0 until the player writes the real duration.
     */
    override var duration: Double = -1.0

    override var availableVideoQualities: List<VideoQuality> = emptyList()
        private set
    override var selectedVideoQuality: VideoQuality? = null
        private set
    override val availableAudioQualities: List<AudioQuality> = emptyList()
    override val selectedAudioQuality: AudioQuality? = null
    override var availableAudioTracks: List<AudioTrack> = emptyList()
        private set
    override var selectedAudioTrack: AudioTrack? = null
        private set
    /**
     * Starts with the config's subtitle tracks, so these are listed before any updateMedia call.
     */
    override var availableSubtitleTracks: List<SubtitleTrack> = config.subtitleTracks
        private set
    override var selectedSubtitleTrack: SubtitleTrack? = null
        private set

    override fun attach(playerEventEmitter: DrmStore) {
        dispatcher.setPlayerEventEmitter(playerEventEmitter)
        isAttachedToPlayer = true
    }

    /**
     * Also clears isActive, so a detached source is never reported as active.
     */
    override fun detach() {
        isAttachedToPlayer = false
        isActive = false
    }

    /**
     * Videos, audio and subtitles are handled differently. Video: the list is replaced, and
     * VideoQualitiesChanged is emitted only if the new list differs by equals. Audio: an earlier
     * selection is kept, even if the new list lacks it. Subtitles: the list is rebuilt from the
     * config and engine tracks.
     */
    override fun updateMedia(videoQualities: List<VideoQuality>, audioTracks: List<AudioTrack>, subtitleTracks: List<SubtitleTrack>) {
        val oldQualities = availableVideoQualities
        availableVideoQualities = videoQualities
        if (oldQualities != videoQualities) {
            dispatcher.emit(SourceEvent.VideoQualitiesChanged(oldQualities, videoQualities))
        }
        // Example: on a fresh source, [q1, q2] emits VideoQualitiesChanged([], [q1, q2]), then
        // selects q1 and emits VideoDownloadQualityChanged(null, q1). A second call with the same
        // list emits nothing.
        if (selectedVideoQuality == null && videoQualities.isNotEmpty()) {
            selectedVideoQuality = videoQualities.first()
            dispatcher.emit(SourceEvent.VideoDownloadQualityChanged(null, selectedVideoQuality))
        }
        availableAudioTracks = audioTracks
        if (selectedAudioTrack == null) {
            // Tracks [a, b(default)] give b, and [a, b] with no default give a. An empty list
            // leaves the selection null, so it is tried again on the next call.
            selectedAudioTrack = audioTracks.firstOrNull { it.isDefault } ?: audioTracks.firstOrNull()
        }
        // Config tracks come first and distinctBy keeps the first of each id. For example, config
        // [en] with engine [en, de] gives [en from the config, de]. A track taken out by
        // removeSubtitleTrack reappears here if either list still has it.
        availableSubtitleTracks = (config.subtitleTracks + subtitleTracks).distinctBy { it.id }
    }

    /**
     * An unknown id is ignored with no event, and choosing the current quality again emits
     * nothing.
     */
    override fun setVideoQuality(qualityId: String) {
        val quality = availableVideoQualities.firstOrNull { it.id == qualityId } ?: return
        val old = selectedVideoQuality
        selectedVideoQuality = quality
        if (old != quality) {
            dispatcher.emit(SourceEvent.VideoQualityChanged(old, quality))
        }
    }

    override fun setAudioQuality(qualityId: String) {}

    /**
     * An unknown id is ignored, and AudioChanged is emitted only when the chosen track differs
     * from the old one.
     */
    override fun setAudioTrack(trackId: String) {
        val track = availableAudioTracks.firstOrNull { it.id == trackId } ?: return
        val old = selectedAudioTrack
        selectedAudioTrack = track
        if (old != track) {
            dispatcher.emit(SourceEvent.AudioChanged(old, track))
        }
    }

    /**
     * A null id and an id not in availableSubtitleTracks both clear the selection; SubtitleChanged
     * is emitted only if a track was selected before.
     */
    override fun setSubtitleTrack(trackId: String?) {
        val track = trackId?.let { id -> availableSubtitleTracks.firstOrNull { it.id == id } }
        val old = selectedSubtitleTrack
        selectedSubtitleTrack = track
        if (old != track) {
            dispatcher.emit(SourceEvent.SubtitleChanged(old, track))
        }
    }

    /**
     * An unknown id is ignored. If the removed track was selected, the selection is cleared first,
     * so SubtitleChanged(track, null) comes before SubtitleRemoved(track).
     */
    override fun removeSubtitleTrack(trackId: String) {
        val track = availableSubtitleTracks.firstOrNull { it.id == trackId } ?: return
        availableSubtitleTracks = availableSubtitleTracks - track
        if (selectedSubtitleTrack == track) {
            setSubtitleTrack(null)
        }
        dispatcher.emit(SourceEvent.SubtitleRemoved(track))
    }

    override fun getThumbnail(time: Double): Thumbnail? = null

    /**
     * on, next and both forms of off go to the same dispatcher that the setters and updateMedia
     * emit through.
     */
    override fun <T : SourceEvent> on(eventClass: KClass<T>, action: (T) -> Unit) = dispatcher.on(eventClass, action)

    override fun <T : SourceEvent> next(eventClass: KClass<T>, action: (T) -> Unit) = dispatcher.next(eventClass, action)

    override fun <T : SourceEvent> off(eventClass: KClass<T>, action: (T) -> Unit) = dispatcher.off(eventClass, action)

    override fun <T : SourceEvent> off(action: (T) -> Unit) = dispatcher.off(action)
}
