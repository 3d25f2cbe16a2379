/*
 * Defines every source event as a nested data class of the sealed SourceEvent, so events compare
 * by value and a when over them can be exhaustive. Load, Loaded and Unloaded carry the Source they
 * concern. Track and quality events carry the item added or removed, an old and new pair for a
 * change, or the full old and new lists. The audio and subtitle families each come in two parallel
 * sets, such as AudioAdded and AudioTrackAdded, with identical payloads.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.source.Source

/**
 * Events that a source emits; while the source is active the player emits them too.
 */
sealed class SourceEvent : Event() {
    /**
     * All three lifecycle events hold the Source itself, so one listener shared across sources can
     * tell them apart.
     */
    data class Load(val source: Source) : SourceEvent()
    data class Loaded(val source: Source) : SourceEvent()
    data class Unloaded(val source: Source) : SourceEvent()
    /**
     * Same shape as PlayerEvent.Error but typed with SourceErrorCode; data is untyped and may be
     * null.
     */
    data class Error(val code: SourceErrorCode, val message: String, val data: Any? = null) : SourceEvent()
    data class Warning(val code: SourceWarningCode, val message: String) : SourceEvent()
    /**
     * from and to are the old and new durations as Doubles.
     */
    data class DurationChanged(val from: Double, val to: Double) : SourceEvent()
    /**
     * Holds the parsed DrmData, whose fields may each be null.
     */
    data class DrmDataParsed(val drmData: DrmData) : SourceEvent()
    /**
     * type is a free string naming the metadata kind, alongside the parsed Metadata.
     */
    data class MetadataParsed(val metadata: Metadata, val type: String) : SourceEvent()
    /**
     * Records one download: its kind as a string, URL, HTTP status, time taken and size; isSuccess
     * is a separate flag from httpStatus.
     */
    data class DownloadFinished(
        val downloadType: String,
        val url: String,
        val httpStatus: Int,
        val downloadTime: Double,
        val size: Long,
        val isSuccess: Boolean,
    ) : SourceEvent()
    /**
     * AudioAdded, AudioRemoved and AudioChanged carry the same payloads as the AudioTrack events
     * below.
     */
    data class AudioAdded(val audioTrack: AudioTrack) : SourceEvent()
    data class AudioRemoved(val audioTrack: AudioTrack) : SourceEvent()
    /**
     * Either side may be null, covering a change from or to no track.
     */
    data class AudioChanged(val oldAudioTrack: AudioTrack?, val newAudioTrack: AudioTrack?) : SourceEvent()
    data class AudioTrackAdded(val audioTrack: AudioTrack) : SourceEvent()
    data class AudioTrackRemoved(val audioTrack: AudioTrack) : SourceEvent()
    data class AudioTrackChanged(val oldAudioTrack: AudioTrack?, val newAudioTrack: AudioTrack?) : SourceEvent()
    /**
     * Carries whole lists, so a receiver can compare old against new instead of tracking single
     * adds and removes.
     */
    data class AudioTracksChanged(val oldAudioTracks: List<AudioTrack>, val newAudioTracks: List<AudioTrack>) : SourceEvent()
    data class AudioQualityAdded(val audioQuality: AudioQuality) : SourceEvent()
    data class AudioQualityRemoved(val audioQuality: AudioQuality) : SourceEvent()
    data class AudioQualityChanged(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) : SourceEvent()
    /**
     * Download quality changes are a separate event from AudioQualityChanged, with the same old
     * and new payload.
     */
    data class AudioDownloadQualityChanged(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) : SourceEvent()
    data class AudioQualitiesChanged(val oldAudioQualities: List<AudioQuality>, val newAudioQualities: List<AudioQuality>) : SourceEvent()
    /**
     * Subtitle events mirror the audio set: a short-name family and a Track-name family with equal
     * payloads.
     */
    data class SubtitleAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleChanged(val oldSubtitleTrack: SubtitleTrack?, val newSubtitleTrack: SubtitleTrack?) : SourceEvent()
    data class SubtitleTrackAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleTrackRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()
    data class SubtitleTrackChanged(val oldSubtitleTrack: SubtitleTrack?, val newSubtitleTrack: SubtitleTrack?) : SourceEvent()
    data class SubtitleTracksChanged(val oldSubtitleTracks: List<SubtitleTrack>, val newSubtitleTracks: List<SubtitleTrack>) : SourceEvent()
    /**
     * Video has only quality events, no track events.
     */
    data class VideoQualityAdded(val videoQuality: VideoQuality) : SourceEvent()
    data class VideoQualityRemoved(val videoQuality: VideoQuality) : SourceEvent()
    data class VideoQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : SourceEvent()
    /**
     * Like the audio case, download quality has its own event apart from VideoQualityChanged.
     */
    data class VideoDownloadQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : SourceEvent()
    /**
     * Whole old and new lists, as for audio and subtitles.
     */
    data class VideoQualitiesChanged(val oldVideoQualities: List<VideoQuality>, val newVideoQualities: List<VideoQuality>) : SourceEvent()
}
