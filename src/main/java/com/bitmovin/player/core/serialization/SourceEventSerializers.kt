/*
 * Pairs each source event type with a small @Serializable class holding the same values, plus an
 * object that hands both to SurrogateSerializer. SurrogateSerializer turns the event into its
 * surrogate before encoding, and builds a new event from the decoded surrogate. Each surrogate's
 * @SerialName is the event's qualified class name, so that is the name formats see for the event.
 * Track, quality, DRM data and metadata fields are @Contextual, so their serializers come from the
 * SerializersModule of the format in use, and encoding fails when none is registered there. Both
 * lambdas of a pair must pass the fields in the same order, because arguments of one type can be
 * swapped without a compile error.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Serializers of the source events, each through a surrogate with the event's fields.
 */

@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioAdded")
internal class AudioAddedSurrogate(val audioTrack: @Contextual AudioTrack)

/**
 * Decoding returns a new AudioAdded built from the decoded track, not the instance that was
 * encoded.
 */
internal object AudioAddedSerializer : SurrogateSerializer<SourceEvent.AudioAdded, AudioAddedSurrogate>(
    AudioAddedSurrogate.serializer(),
    { AudioAddedSurrogate(it.audioTrack) },
    { SourceEvent.AudioAdded(it.audioTrack) },
)

/**
 * Same shape as AudioAddedSurrogate. Only the serial name differs, which keeps the two events
 * apart wherever that name is written.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioTrackAdded")
internal class AudioTrackAddedSurrogate(val audioTrack: @Contextual AudioTrack)

/**
 * Only audioTrack is carried across, so the serialized form holds nothing else of the event.
 */
internal object AudioTrackAddedSerializer : SurrogateSerializer<SourceEvent.AudioTrackAdded, AudioTrackAddedSurrogate>(
    AudioTrackAddedSurrogate.serializer(),
    { AudioTrackAddedSurrogate(it.audioTrack) },
    { SourceEvent.AudioTrackAdded(it.audioTrack) },
)

/**
 * Mirrors AudioAddedSurrogate field for field, so a track is written by the same contextual
 * serializer on both events.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioRemoved")
internal class AudioRemovedSurrogate(val audioTrack: @Contextual AudioTrack)

/**
 * audioTrack has no default, so input without that key fails to decode instead of producing an
 * event.
 */
internal object AudioRemovedSerializer : SurrogateSerializer<SourceEvent.AudioRemoved, AudioRemovedSurrogate>(
    AudioRemovedSurrogate.serializer(),
    { AudioRemovedSurrogate(it.audioTrack) },
    { SourceEvent.AudioRemoved(it.audioTrack) },
)

/**
 * The single field is identical to AudioRemovedSurrogate's; only the serial name differs.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioTrackRemoved")
internal class AudioTrackRemovedSurrogate(val audioTrack: @Contextual AudioTrack)

internal object AudioTrackRemovedSerializer : SurrogateSerializer<SourceEvent.AudioTrackRemoved, AudioTrackRemovedSurrogate>(
    AudioTrackRemovedSurrogate.serializer(),
    { AudioTrackRemovedSurrogate(it.audioTrack) },
    { SourceEvent.AudioTrackRemoved(it.audioTrack) },
)

/**
 * Both tracks are nullable, so a change from no track to a track keeps oldAudioTrack as null
 * through the round trip.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioChanged")
internal class AudioChangedSurrogate(
    val oldAudioTrack: @Contextual AudioTrack?,
    val newAudioTrack: @Contextual AudioTrack?,
)

/**
 * Both lambdas pass old then new. The two arguments share a type, so a swap would still compile
 * and reverse the change.
 */
internal object AudioChangedSerializer : SurrogateSerializer<SourceEvent.AudioChanged, AudioChangedSurrogate>(
    AudioChangedSurrogate.serializer(),
    { AudioChangedSurrogate(it.oldAudioTrack, it.newAudioTrack) },
    { SourceEvent.AudioChanged(it.oldAudioTrack, it.newAudioTrack) },
)

/**
 * Same fields as AudioChangedSurrogate under the AudioTrackChanged serial name.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioTrackChanged")
internal class AudioTrackChangedSurrogate(
    val oldAudioTrack: @Contextual AudioTrack?,
    val newAudioTrack: @Contextual AudioTrack?,
)

/**
 * Keeps the old-then-new order of AudioChangedSerializer.
 */
internal object AudioTrackChangedSerializer : SurrogateSerializer<SourceEvent.AudioTrackChanged, AudioTrackChangedSurrogate>(
    AudioTrackChangedSurrogate.serializer(),
    { AudioTrackChangedSurrogate(it.oldAudioTrack, it.newAudioTrack) },
    { SourceEvent.AudioTrackChanged(it.oldAudioTrack, it.newAudioTrack) },
)

/**
 * Elements are non-null tracks, each written by the contextual AudioTrack serializer. An empty
 * list stays empty.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioTracksChanged")
internal class AudioTracksChangedSurrogate(
    val oldAudioTracks: List<@Contextual AudioTrack>,
    val newAudioTracks: List<@Contextual AudioTrack>,
)

/**
 * The event's lists go straight into the surrogate, and the decoded lists straight into the new
 * event, so element order is kept.
 */
internal object AudioTracksChangedSerializer : SurrogateSerializer<SourceEvent.AudioTracksChanged, AudioTracksChangedSurrogate>(
    AudioTracksChangedSurrogate.serializer(),
    { AudioTracksChangedSurrogate(it.oldAudioTracks, it.newAudioTracks) },
    { SourceEvent.AudioTracksChanged(it.oldAudioTracks, it.newAudioTracks) },
)

/**
 * The quality is resolved from the module like the tracks above. Without a registered AudioQuality
 * serializer, this event cannot be encoded.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioQualityAdded")
internal class AudioQualityAddedSurrogate(val audioQuality: @Contextual AudioQuality)

/**
 * Builds AudioQualityAdded from the single decoded quality.
 */
internal object AudioQualityAddedSerializer : SurrogateSerializer<SourceEvent.AudioQualityAdded, AudioQualityAddedSurrogate>(
    AudioQualityAddedSurrogate.serializer(),
    { AudioQualityAddedSurrogate(it.audioQuality) },
    { SourceEvent.AudioQualityAdded(it.audioQuality) },
)

/**
 * Same shape as AudioQualityAddedSurrogate; only the serial name differs.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioQualityRemoved")
internal class AudioQualityRemovedSurrogate(val audioQuality: @Contextual AudioQuality)

internal object AudioQualityRemovedSerializer : SurrogateSerializer<SourceEvent.AudioQualityRemoved, AudioQualityRemovedSurrogate>(
    AudioQualityRemovedSurrogate.serializer(),
    { AudioQualityRemovedSurrogate(it.audioQuality) },
    { SourceEvent.AudioQualityRemoved(it.audioQuality) },
)

/**
 * Either quality may be null, for example when there was no previous quality to report.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioQualityChanged")
internal class AudioQualityChangedSurrogate(
    val oldAudioQuality: @Contextual AudioQuality?,
    val newAudioQuality: @Contextual AudioQuality?,
)

/**
 * Old and new share a type, so their order in both lambdas must match.
 */
internal object AudioQualityChangedSerializer : SurrogateSerializer<SourceEvent.AudioQualityChanged, AudioQualityChangedSurrogate>(
    AudioQualityChangedSurrogate.serializer(),
    { AudioQualityChangedSurrogate(it.oldAudioQuality, it.newAudioQuality) },
    { SourceEvent.AudioQualityChanged(it.oldAudioQuality, it.newAudioQuality) },
)

/**
 * Same fields as AudioQualityChangedSurrogate. The serial name alone tells the two events apart.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioDownloadQualityChanged")
internal class AudioDownloadQualityChangedSurrogate(
    val oldAudioQuality: @Contextual AudioQuality?,
    val newAudioQuality: @Contextual AudioQuality?,
)

/**
 * Same old-then-new order as AudioQualityChangedSerializer.
 */
internal object AudioDownloadQualityChangedSerializer : SurrogateSerializer<SourceEvent.AudioDownloadQualityChanged, AudioDownloadQualityChangedSurrogate>(
    AudioDownloadQualityChangedSurrogate.serializer(),
    { AudioDownloadQualityChangedSurrogate(it.oldAudioQuality, it.newAudioQuality) },
    { SourceEvent.AudioDownloadQualityChanged(it.oldAudioQuality, it.newAudioQuality) },
)

/**
 * Lists of non-null qualities, each element going through the contextual AudioQuality serializer.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.AudioQualitiesChanged")
internal class AudioQualitiesChangedSurrogate(
    val oldAudioQualities: List<@Contextual AudioQuality>,
    val newAudioQualities: List<@Contextual AudioQuality>,
)

/**
 * Lists are handed over unchanged in both directions.
 */
internal object AudioQualitiesChangedSerializer : SurrogateSerializer<SourceEvent.AudioQualitiesChanged, AudioQualitiesChangedSurrogate>(
    AudioQualitiesChangedSurrogate.serializer(),
    { AudioQualitiesChangedSurrogate(it.oldAudioQualities, it.newAudioQualities) },
    { SourceEvent.AudioQualitiesChanged(it.oldAudioQualities, it.newAudioQualities) },
)

/**
 * All fields are primitives or strings, so no module lookup is needed. None has a default, so
 * every key must be present when decoding.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.DownloadFinished")
internal class DownloadFinishedSurrogate(
    val downloadType: String,
    val url: String,
    val httpStatus: Int,
    val downloadTime: Double,
    val size: Long,
    val isSuccess: Boolean,
)

/**
 * Six positional arguments in the same order in both lambdas. downloadType and url are both
 * String, so swapping them would compile and mix the values.
 */
internal object DownloadFinishedSerializer : SurrogateSerializer<SourceEvent.DownloadFinished, DownloadFinishedSurrogate>(
    DownloadFinishedSurrogate.serializer(),
    { DownloadFinishedSurrogate(it.downloadType, it.url, it.httpStatus, it.downloadTime, it.size, it.isSuccess) },
    { SourceEvent.DownloadFinished(it.downloadType, it.url, it.httpStatus, it.downloadTime, it.size, it.isSuccess) },
)

/**
 * DrmData is resolved from the module at encode and decode time.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.DrmDataParsed")
internal class DrmDataParsedSurrogate(val drmData: @Contextual DrmData)

/**
 * Builds DrmDataParsed from the single decoded DrmData.
 */
internal object DrmDataParsedSerializer : SurrogateSerializer<SourceEvent.DrmDataParsed, DrmDataParsedSurrogate>(
    DrmDataParsedSurrogate.serializer(),
    { DrmDataParsedSurrogate(it.drmData) },
    { SourceEvent.DrmDataParsed(it.drmData) },
)

/**
 * from and to are both Double. For example, a change from 10.0 to 12.5 decodes back as from 10.0
 * and to 12.5 only while both lambdas keep this order.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.DurationChanged")
internal class DurationChangedSurrogate(val from: Double, val to: Double)

/**
 * Passes from then to in both directions, matching the surrogate's declaration order.
 */
internal object DurationChangedSerializer : SurrogateSerializer<SourceEvent.DurationChanged, DurationChangedSurrogate>(
    DurationChangedSurrogate.serializer(),
    { DurationChangedSurrogate(it.from, it.to) },
    { SourceEvent.DurationChanged(it.from, it.to) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.Warning")
internal class SourceWarningSurrogate(val code: SourceWarningCode, val message: String)

/**
 * Copies code and message, in that order, both ways.
 */
internal object SourceWarningSerializer : SurrogateSerializer<SourceEvent.Warning, SourceWarningSurrogate>(
    SourceWarningSurrogate.serializer(),
    { SourceWarningSurrogate(it.code, it.message) },
    { SourceEvent.Warning(it.code, it.message) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.Load")
internal class LoadSurrogate(val source: Source)

/**
 * Decoding produces a Load event around the decoded Source value.
 */
internal object LoadSerializer : SurrogateSerializer<SourceEvent.Load, LoadSurrogate>(
    LoadSurrogate.serializer(),
    { LoadSurrogate(it.source) },
    { SourceEvent.Load(it.source) },
)

/**
 * Same shape as LoadSurrogate under the Unloaded serial name.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.Unloaded")
internal class UnloadedSurrogate(val source: Source)

/**
 * Same conversion as LoadSerializer, for the Unloaded event.
 */
internal object UnloadedSerializer : SurrogateSerializer<SourceEvent.Unloaded, UnloadedSurrogate>(
    UnloadedSurrogate.serializer(),
    { UnloadedSurrogate(it.source) },
    { SourceEvent.Unloaded(it.source) },
)

/**
 * metadata comes from the module, while type is a plain string written as is.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.MetadataParsed")
internal class MetadataParsedSurrogate(val metadata: @Contextual Metadata, val type: String)

/**
 * Passes metadata then type in both directions.
 */
internal object MetadataParsedSerializer : SurrogateSerializer<SourceEvent.MetadataParsed, MetadataParsedSurrogate>(
    MetadataParsedSurrogate.serializer(),
    { MetadataParsedSurrogate(it.metadata, it.type) },
    { SourceEvent.MetadataParsed(it.metadata, it.type) },
)

/**
 * The subtitle track is resolved from the module. Without a registered SubtitleTrack serializer,
 * this event cannot be encoded.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.SubtitleAdded")
internal class SubtitleAddedSurrogate(val subtitleTrack: @Contextual SubtitleTrack)

/**
 * Builds SubtitleAdded from the single decoded track.
 */
internal object SubtitleAddedSerializer : SurrogateSerializer<SourceEvent.SubtitleAdded, SubtitleAddedSurrogate>(
    SubtitleAddedSurrogate.serializer(),
    { SubtitleAddedSurrogate(it.subtitleTrack) },
    { SourceEvent.SubtitleAdded(it.subtitleTrack) },
)

/**
 * Same shape as SubtitleAddedSurrogate; only the serial name differs.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.SubtitleTrackAdded")
internal class SubtitleTrackAddedSurrogate(val subtitleTrack: @Contextual SubtitleTrack)

internal object SubtitleTrackAddedSerializer : SurrogateSerializer<SourceEvent.SubtitleTrackAdded, SubtitleTrackAddedSurrogate>(
    SubtitleTrackAddedSurrogate.serializer(),
    { SubtitleTrackAddedSurrogate(it.subtitleTrack) },
    { SourceEvent.SubtitleTrackAdded(it.subtitleTrack) },
)

/**
 * Mirrors SubtitleAddedSurrogate, so both events write the track the same way.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.SubtitleRemoved")
internal class SubtitleRemovedSurrogate(val subtitleTrack: @Contextual SubtitleTrack)

/**
 * subtitleTrack has no default, so input without it fails to decode.
 */
internal object SubtitleRemovedSerializer : SurrogateSerializer<SourceEvent.SubtitleRemoved, SubtitleRemovedSurrogate>(
    SubtitleRemovedSurrogate.serializer(),
    { SubtitleRemovedSurrogate(it.subtitleTrack) },
    { SourceEvent.SubtitleRemoved(it.subtitleTrack) },
)

/**
 * Same single field as SubtitleRemovedSurrogate under its own serial name.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.SubtitleTrackRemoved")
internal class SubtitleTrackRemovedSurrogate(val subtitleTrack: @Contextual SubtitleTrack)

internal object SubtitleTrackRemovedSerializer : SurrogateSerializer<SourceEvent.SubtitleTrackRemoved, SubtitleTrackRemovedSurrogate>(
    SubtitleTrackRemovedSurrogate.serializer(),
    { SubtitleTrackRemovedSurrogate(it.subtitleTrack) },
    { SourceEvent.SubtitleTrackRemoved(it.subtitleTrack) },
)

/**
 * Either track may be null, and a null stays null through the round trip.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.SubtitleChanged")
internal class SubtitleChangedSurrogate(
    val oldSubtitleTrack: @Contextual SubtitleTrack?,
    val newSubtitleTrack: @Contextual SubtitleTrack?,
)

/**
 * Old and new share a type, so their order in both lambdas must match.
 */
internal object SubtitleChangedSerializer : SurrogateSerializer<SourceEvent.SubtitleChanged, SubtitleChangedSurrogate>(
    SubtitleChangedSurrogate.serializer(),
    { SubtitleChangedSurrogate(it.oldSubtitleTrack, it.newSubtitleTrack) },
    { SourceEvent.SubtitleChanged(it.oldSubtitleTrack, it.newSubtitleTrack) },
)

/**
 * Same fields as SubtitleChangedSurrogate under the SubtitleTrackChanged serial name.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.SubtitleTrackChanged")
internal class SubtitleTrackChangedSurrogate(
    val oldSubtitleTrack: @Contextual SubtitleTrack?,
    val newSubtitleTrack: @Contextual SubtitleTrack?,
)

/**
 * Same old-then-new order as SubtitleChangedSerializer.
 */
internal object SubtitleTrackChangedSerializer : SurrogateSerializer<SourceEvent.SubtitleTrackChanged, SubtitleTrackChangedSurrogate>(
    SubtitleTrackChangedSurrogate.serializer(),
    { SubtitleTrackChangedSurrogate(it.oldSubtitleTrack, it.newSubtitleTrack) },
    { SourceEvent.SubtitleTrackChanged(it.oldSubtitleTrack, it.newSubtitleTrack) },
)

/**
 * Lists of non-null tracks, each written by the contextual SubtitleTrack serializer.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.SubtitleTracksChanged")
internal class SubtitleTracksChangedSurrogate(
    val oldSubtitleTracks: List<@Contextual SubtitleTrack>,
    val newSubtitleTracks: List<@Contextual SubtitleTrack>,
)

/**
 * Lists pass through unchanged both ways, so order and length are kept.
 */
internal object SubtitleTracksChangedSerializer : SurrogateSerializer<SourceEvent.SubtitleTracksChanged, SubtitleTracksChangedSurrogate>(
    SubtitleTracksChangedSurrogate.serializer(),
    { SubtitleTracksChangedSurrogate(it.oldSubtitleTracks, it.newSubtitleTracks) },
    { SourceEvent.SubtitleTracksChanged(it.oldSubtitleTracks, it.newSubtitleTracks) },
)

/**
 * The video quality is resolved from the module. Without a registered VideoQuality serializer,
 * this event cannot be encoded.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.VideoQualityAdded")
internal class VideoQualityAddedSurrogate(val videoQuality: @Contextual VideoQuality)

/**
 * Builds VideoQualityAdded from the single decoded quality.
 */
internal object VideoQualityAddedSerializer : SurrogateSerializer<SourceEvent.VideoQualityAdded, VideoQualityAddedSurrogate>(
    VideoQualityAddedSurrogate.serializer(),
    { VideoQualityAddedSurrogate(it.videoQuality) },
    { SourceEvent.VideoQualityAdded(it.videoQuality) },
)

/**
 * Same shape as VideoQualityAddedSurrogate; only the serial name differs.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.VideoQualityRemoved")
internal class VideoQualityRemovedSurrogate(val videoQuality: @Contextual VideoQuality)

internal object VideoQualityRemovedSerializer : SurrogateSerializer<SourceEvent.VideoQualityRemoved, VideoQualityRemovedSurrogate>(
    VideoQualityRemovedSurrogate.serializer(),
    { VideoQualityRemovedSurrogate(it.videoQuality) },
    { SourceEvent.VideoQualityRemoved(it.videoQuality) },
)

/**
 * Either quality may be null, and a null stays null through the round trip.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.VideoQualityChanged")
internal class VideoQualityChangedSurrogate(
    val oldVideoQuality: @Contextual VideoQuality?,
    val newVideoQuality: @Contextual VideoQuality?,
)

/**
 * Old and new share a type, so a swap in one lambda would compile and reverse the change.
 */
internal object VideoQualityChangedSerializer : SurrogateSerializer<SourceEvent.VideoQualityChanged, VideoQualityChangedSurrogate>(
    VideoQualityChangedSurrogate.serializer(),
    { VideoQualityChangedSurrogate(it.oldVideoQuality, it.newVideoQuality) },
    { SourceEvent.VideoQualityChanged(it.oldVideoQuality, it.newVideoQuality) },
)

/**
 * Same fields as VideoQualityChangedSurrogate. The serial name alone tells the two events apart.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.SourceEvent.VideoDownloadQualityChanged")
internal class VideoDownloadQualityChangedSurrogate(
    val oldVideoQuality: @Contextual VideoQuality?,
    val newVideoQuality: @Contextual VideoQuality?,
)

/**
 * Same old-then-new order as VideoQualityChangedSerializer.
 */
internal object VideoDownloadQualityChangedSerializer : SurrogateSerializer<SourceEvent.VideoDownloadQualityChanged, VideoDownloadQualityChangedSurrogate>(
    VideoDownloadQualityChangedSurrogate.serializer(),
    { VideoDownloadQualityChangedSurrogate(it.oldVideoQuality, it.newVideoQuality) },
    { SourceEvent.VideoDownloadQualityChanged(it.oldVideoQuality, it.newVideoQuality) },
)
