/*
 * Pairs each player event with a @Serializable surrogate class holding the same fields, so the
 * compiler plugin generates the encoding work. Each SurrogateSerializer object receives the
 * surrogate's generated serializer plus two lambdas: one copies an event's fields into a new
 * surrogate, and the other builds a new event from a surrogate's fields. Events without fields
 * skip the surrogate and use EmptySerializer, which gets only a name and a factory for a fresh
 * instance. Every @SerialName and every EmptySerializer name is the event's qualified name, with
 * the nested class written after a dot rather than the JVM's $ separator.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.AnalyticsLicenseData
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Serializers of the player events, each through a surrogate with the event's fields.
 */

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdBreakStarted")
internal class AdBreakStartedSurrogate(val adBreak: AdBreak?)

/**
 * In the first lambda `it` is the event, and in the second it is the surrogate; a null adBreak
 * passes through both unchanged.
 */
internal object AdBreakStartedSerializer : SurrogateSerializer<PlayerEvent.AdBreakStarted, AdBreakStartedSurrogate>(
    AdBreakStartedSurrogate.serializer(),
    { AdBreakStartedSurrogate(it.adBreak) },
    { PlayerEvent.AdBreakStarted(it.adBreak) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdClicked")
internal class AdClickedSurrogate(val clickThroughUrl: String?)

/**
 * clickThroughUrl is nullable on both sides, so an event without a URL comes back with null.
 */
internal object AdClickedSerializer : SurrogateSerializer<PlayerEvent.AdClicked, AdClickedSurrogate>(
    AdClickedSurrogate.serializer(),
    { AdClickedSurrogate(it.clickThroughUrl) },
    { PlayerEvent.AdClicked(it.clickThroughUrl) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdLinearityChanged")
internal class AdLinearityChangedSurrogate(val isLinear: Boolean)

/**
 * isLinear has no default value, so decoding input that lacks it fails instead of falling back to
 * false.
 */
internal object AdLinearityChangedSerializer : SurrogateSerializer<PlayerEvent.AdLinearityChanged, AdLinearityChangedSurrogate>(
    AdLinearityChangedSurrogate.serializer(),
    { AdLinearityChangedSurrogate(it.isLinear) },
    { PlayerEvent.AdLinearityChanged(it.isLinear) },
)

/**
 * Both fields are nullable, so either one or both may be null in an encoded event.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdManifestLoad")
internal class AdManifestLoadSurrogate(val adConfig: AdConfig?, val adBreak: AdBreak?)

internal object AdManifestLoadSerializer : SurrogateSerializer<PlayerEvent.AdManifestLoad, AdManifestLoadSurrogate>(
    AdManifestLoadSurrogate.serializer(),
    { AdManifestLoadSurrogate(it.adConfig, it.adBreak) },
    { PlayerEvent.AdManifestLoad(it.adConfig, it.adBreak) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdManifestLoaded")
internal class AdManifestLoadedSurrogate(val adConfig: AdConfig?, val adBreak: AdBreak?, val downloadTime: Long)

/**
 * The constructor arguments are positional, but AdConfig?, AdBreak? and Long all differ, so
 * reordering them fails to compile instead of mixing the fields up.
 */
internal object AdManifestLoadedSerializer : SurrogateSerializer<PlayerEvent.AdManifestLoaded, AdManifestLoadedSurrogate>(
    AdManifestLoadedSurrogate.serializer(),
    { AdManifestLoadedSurrogate(it.adConfig, it.adBreak, it.downloadTime) },
    { PlayerEvent.AdManifestLoaded(it.adConfig, it.adBreak, it.downloadTime) },
)

/**
 * The quartile type is written with its full package because no import brings in that simple name.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdQuartile")
internal class AdQuartileSurrogate(val quartile: com.bitmovin.player.api.advertising.AdQuartile)

/**
 * This object handles the PlayerEvent.AdQuartile event; the advertising AdQuartile value inside it
 * is encoded by the surrogate's generated serializer.
 */
internal object AdQuartileSerializer : SurrogateSerializer<PlayerEvent.AdQuartile, AdQuartileSurrogate>(
    AdQuartileSurrogate.serializer(),
    { AdQuartileSurrogate(it.quartile) },
    { PlayerEvent.AdQuartile(it.quartile) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdScheduled")
internal class AdScheduledSurrogate(val numberOfAds: Int)

/**
 * numberOfAds is copied as a plain Int with no range check, so zero or a negative value comes back
 * unchanged.
 */
internal object AdScheduledSerializer : SurrogateSerializer<PlayerEvent.AdScheduled, AdScheduledSurrogate>(
    AdScheduledSurrogate.serializer(),
    { AdScheduledSurrogate(it.numberOfAds) },
    { PlayerEvent.AdScheduled(it.numberOfAds) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AudioPlaybackQualityChanged")
internal class AudioPlaybackQualityChangedSurrogate(
    val oldAudioQuality: @Contextual AudioQuality?,
    val newAudioQuality: @Contextual AudioQuality?,
)

/**
 * The old quality comes before the new one. Both have the same type, so swapping the arguments
 * would still compile but would reverse the change.
 */
internal object AudioPlaybackQualityChangedSerializer : SurrogateSerializer<PlayerEvent.AudioPlaybackQualityChanged, AudioPlaybackQualityChangedSurrogate>(
    AudioPlaybackQualityChangedSurrogate.serializer(),
    { AudioPlaybackQualityChangedSurrogate(it.oldAudioQuality, it.newAudioQuality) },
    { PlayerEvent.AudioPlaybackQualityChanged(it.oldAudioQuality, it.newAudioQuality) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.CastAvailable")
internal class CastAvailableSurrogate(val isCastAvailable: Boolean)

internal object CastAvailableSerializer : SurrogateSerializer<PlayerEvent.CastAvailable, CastAvailableSurrogate>(
    CastAvailableSurrogate.serializer(),
    { CastAvailableSurrogate(it.isCastAvailable) },
    { PlayerEvent.CastAvailable(it.isCastAvailable) },
)

/**
 * CastPaused has no fields, so EmptySerializer gets only its serial name and a factory that
 * creates a new CastPaused each time it runs.
 */
internal object CastPausedSerializer : EmptySerializer<PlayerEvent.CastPaused>("com.bitmovin.player.api.event.PlayerEvent.CastPaused", { PlayerEvent.CastPaused() })

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.CastStarted")
internal class CastStartedSurrogate(val deviceName: String?)

/**
 * deviceName is nullable, so a null name is restored as null.
 */
internal object CastStartedSerializer : SurrogateSerializer<PlayerEvent.CastStarted, CastStartedSurrogate>(
    CastStartedSurrogate.serializer(),
    { CastStartedSurrogate(it.deviceName) },
    { PlayerEvent.CastStarted(it.deviceName) },
)

/**
 * CastStart and CastStarted are separate events with separate names: CastStart carries no fields,
 * while CastStarted carries a device name.
 */
internal object CastStartSerializer : EmptySerializer<PlayerEvent.CastStart>("com.bitmovin.player.api.event.PlayerEvent.CastStart", { PlayerEvent.CastStart() })

internal object CastStoppedSerializer : EmptySerializer<PlayerEvent.CastStopped>("com.bitmovin.player.api.event.PlayerEvent.CastStopped", { PlayerEvent.CastStopped() })

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.CastTimeUpdated")
internal class CastTimeUpdatedSurrogate(val time: Double)

/**
 * time is a Double copied unchanged in both directions.
 */
internal object CastTimeUpdatedSerializer : SurrogateSerializer<PlayerEvent.CastTimeUpdated, CastTimeUpdatedSurrogate>(
    CastTimeUpdatedSurrogate.serializer(),
    { CastTimeUpdatedSurrogate(it.time) },
    { PlayerEvent.CastTimeUpdated(it.time) },
)

/**
 * Unlike the other contextual fields, castPayload is non-null, so input holding null for it cannot
 * be decoded into this event.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.CastWaitingForDevice")
internal class CastWaitingForDeviceSurrogate(val castPayload: @Contextual CastPayload)

internal object CastWaitingForDeviceSerializer : SurrogateSerializer<PlayerEvent.CastWaitingForDevice, CastWaitingForDeviceSurrogate>(
    CastWaitingForDeviceSurrogate.serializer(),
    { CastWaitingForDeviceSurrogate(it.castPayload) },
    { PlayerEvent.CastWaitingForDevice(it.castPayload) },
)

/**
 * Destroy has no fields to copy, so the factory alone rebuilds it.
 */
internal object DestroySerializer : EmptySerializer<PlayerEvent.Destroy>("com.bitmovin.player.api.event.PlayerEvent.Destroy", { PlayerEvent.Destroy() })

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.DroppedVideoFrames")
internal class DroppedVideoFramesSurrogate(val droppedFrames: Int, val elapsedTime: Double)

/**
 * droppedFrames is an Int and elapsedTime is a Double, so swapping these positional arguments does
 * not compile.
 */
internal object DroppedVideoFramesSerializer : SurrogateSerializer<PlayerEvent.DroppedVideoFrames, DroppedVideoFramesSurrogate>(
    DroppedVideoFramesSurrogate.serializer(),
    { DroppedVideoFramesSurrogate(it.droppedFrames, it.elapsedTime) },
    { PlayerEvent.DroppedVideoFrames(it.droppedFrames, it.elapsedTime) },
)

internal object DvrWindowExceededSerializer : EmptySerializer<PlayerEvent.DvrWindowExceeded>("com.bitmovin.player.api.event.PlayerEvent.DvrWindowExceeded", { PlayerEvent.DvrWindowExceeded() })

/**
 * Fullscreen enabled, disabled, enter and exit are four separate events without fields, each with
 * its own serial name.
 */
internal object FullscreenEnabledSerializer : EmptySerializer<PlayerEvent.FullscreenEnabled>("com.bitmovin.player.api.event.PlayerEvent.FullscreenEnabled", { PlayerEvent.FullscreenEnabled() })

internal object FullscreenDisabledSerializer : EmptySerializer<PlayerEvent.FullscreenDisabled>("com.bitmovin.player.api.event.PlayerEvent.FullscreenDisabled", { PlayerEvent.FullscreenDisabled() })

internal object FullscreenEnterSerializer : EmptySerializer<PlayerEvent.FullscreenEnter>("com.bitmovin.player.api.event.PlayerEvent.FullscreenEnter", { PlayerEvent.FullscreenEnter() })

internal object FullscreenExitSerializer : EmptySerializer<PlayerEvent.FullscreenExit>("com.bitmovin.player.api.event.PlayerEvent.FullscreenExit", { PlayerEvent.FullscreenExit() })

internal object ImpressionSerializer : EmptySerializer<PlayerEvent.Impression>("com.bitmovin.player.api.event.PlayerEvent.Impression", { PlayerEvent.Impression() })

internal object InactiveSerializer : EmptySerializer<PlayerEvent.Inactive>("com.bitmovin.player.api.event.PlayerEvent.Inactive", { PlayerEvent.Inactive() })

/**
 * data may be null; a non-null value needs an AnalyticsLicenseData serializer registered in the
 * module.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.LicenseValidated")
internal class LicenseValidatedSurrogate(val data: @Contextual AnalyticsLicenseData?)

internal object LicenseValidatedSerializer : SurrogateSerializer<PlayerEvent.LicenseValidated, LicenseValidatedSurrogate>(
    LicenseValidatedSurrogate.serializer(),
    { LicenseValidatedSurrogate(it.data) },
    { PlayerEvent.LicenseValidated(it.data) },
)

/**
 * In this surrogate, Metadata is the imported api.metadata type, not the PlayerEvent.Metadata
 * event named by the serial name; the Player prefix in the class name keeps the two apart.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.Metadata")
internal class PlayerMetadataSurrogate(val metadata: @Contextual Metadata, val type: String)

/**
 * The type string is copied as is; nothing here checks it against the kind of the metadata.
 */
internal object PlayerMetadataSerializer : SurrogateSerializer<PlayerEvent.Metadata, PlayerMetadataSurrogate>(
    PlayerMetadataSurrogate.serializer(),
    { PlayerMetadataSurrogate(it.metadata, it.type) },
    { PlayerEvent.Metadata(it.metadata, it.type) },
)

internal object MutedSerializer : EmptySerializer<PlayerEvent.Muted>("com.bitmovin.player.api.event.PlayerEvent.Muted", { PlayerEvent.Muted() })

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.PictureInPictureAvailabilityChanged")
internal class PictureInPictureAvailabilityChangedSurrogate(val isPictureInPictureAvailable: Boolean)

/**
 * A single Boolean is carried unchanged both ways.
 */
internal object PictureInPictureAvailabilityChangedSerializer : SurrogateSerializer<PlayerEvent.PictureInPictureAvailabilityChanged, PictureInPictureAvailabilityChangedSurrogate>(
    PictureInPictureAvailabilityChangedSurrogate.serializer(),
    { PictureInPictureAvailabilityChangedSurrogate(it.isPictureInPictureAvailable) },
    { PlayerEvent.PictureInPictureAvailabilityChanged(it.isPictureInPictureAvailable) },
)

internal object PictureInPictureEnterSerializer : EmptySerializer<PlayerEvent.PictureInPictureEnter>("com.bitmovin.player.api.event.PlayerEvent.PictureInPictureEnter", { PlayerEvent.PictureInPictureEnter() })

internal object PictureInPictureExitSerializer : EmptySerializer<PlayerEvent.PictureInPictureExit>("com.bitmovin.player.api.event.PlayerEvent.PictureInPictureExit", { PlayerEvent.PictureInPictureExit() })

internal object PlaybackFinishedSerializer : EmptySerializer<PlayerEvent.PlaybackFinished>("com.bitmovin.player.api.event.PlayerEvent.PlaybackFinished", { PlayerEvent.PlaybackFinished() })

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.SourceAdded")
internal class SourceAddedSurrogate(val source: Source, val index: Int)

/**
 * index is copied unchanged, with no bounds check in either direction.
 */
internal object SourceAddedSerializer : SurrogateSerializer<PlayerEvent.SourceAdded, SourceAddedSurrogate>(
    SourceAddedSurrogate.serializer(),
    { SourceAddedSurrogate(it.source, it.index) },
    { PlayerEvent.SourceAdded(it.source, it.index) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.SourceRemoved")
internal class SourceRemovedSurrogate(val source: Source, val index: Int)

/**
 * The fields match SourceAdded exactly; only the serial name and the event class that gets rebuilt
 * differ.
 */
internal object SourceRemovedSerializer : SurrogateSerializer<PlayerEvent.SourceRemoved, SourceRemovedSurrogate>(
    SourceRemovedSurrogate.serializer(),
    { SourceRemovedSurrogate(it.source, it.index) },
    { PlayerEvent.SourceRemoved(it.source, it.index) },
)

/**
 * Play, Playing, Paused and TimeChanged each hold a single time Double and differ only in serial
 * name and the event that gets rebuilt.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.Play")
internal class PlaySurrogate(val time: Double)

internal object PlaySerializer : SurrogateSerializer<PlayerEvent.Play, PlaySurrogate>(
    PlaySurrogate.serializer(),
    { PlaySurrogate(it.time) },
    { PlayerEvent.Play(it.time) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.Playing")
internal class PlayingSurrogate(val time: Double)

internal object PlayingSerializer : SurrogateSerializer<PlayerEvent.Playing, PlayingSurrogate>(
    PlayingSurrogate.serializer(),
    { PlayingSurrogate(it.time) },
    { PlayerEvent.Playing(it.time) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.Paused")
internal class PausedSurrogate(val time: Double)

internal object PausedSerializer : SurrogateSerializer<PlayerEvent.Paused, PausedSurrogate>(
    PausedSurrogate.serializer(),
    { PausedSurrogate(it.time) },
    { PlayerEvent.Paused(it.time) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.PlaylistTransition")
internal class PlaylistTransitionSurrogate(val from: Source, val to: Source)

/**
 * from and to are both Source, so swapping them in either lambda would still compile but would
 * reverse the transition.
 */
internal object PlaylistTransitionSerializer : SurrogateSerializer<PlayerEvent.PlaylistTransition, PlaylistTransitionSurrogate>(
    PlaylistTransitionSurrogate.serializer(),
    { PlaylistTransitionSurrogate(it.from, it.to) },
    { PlayerEvent.PlaylistTransition(it.from, it.to) },
)

internal object ReadySerializer : EmptySerializer<PlayerEvent.Ready>("com.bitmovin.player.api.event.PlayerEvent.Ready", { PlayerEvent.Ready() })

internal object RenderFirstFrameSerializer : EmptySerializer<PlayerEvent.RenderFirstFrame>("com.bitmovin.player.api.event.PlayerEvent.RenderFirstFrame", { PlayerEvent.RenderFirstFrame() })

/**
 * Both seek positions are contextual and non-null, so a SeekPosition serializer must be registered
 * in the module before this event is encoded or decoded.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.Seek")
internal class SeekSurrogate(val from: @Contextual SeekPosition, val to: @Contextual SeekPosition)

internal object SeekSerializer : SurrogateSerializer<PlayerEvent.Seek, SeekSurrogate>(
    SeekSurrogate.serializer(),
    { SeekSurrogate(it.from, it.to) },
    { PlayerEvent.Seek(it.from, it.to) },
)

/**
 * Seeked is rebuilt with no arguments, so nothing from a preceding Seek carries over into it.
 */
internal object SeekedSerializer : EmptySerializer<PlayerEvent.Seeked>("com.bitmovin.player.api.event.PlayerEvent.Seeked", { PlayerEvent.Seeked() })

internal object StallEndedSerializer : EmptySerializer<PlayerEvent.StallEnded>("com.bitmovin.player.api.event.PlayerEvent.StallEnded", { PlayerEvent.StallEnded() })

internal object StallStartedSerializer : EmptySerializer<PlayerEvent.StallStarted>("com.bitmovin.player.api.event.PlayerEvent.StallStarted", { PlayerEvent.StallStarted() })

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.TimeChanged")
internal class TimeChangedSurrogate(val time: Double)

internal object TimeChangedSerializer : SurrogateSerializer<PlayerEvent.TimeChanged, TimeChangedSurrogate>(
    TimeChangedSurrogate.serializer(),
    { TimeChangedSurrogate(it.time) },
    { PlayerEvent.TimeChanged(it.time) },
)

internal object UnmutedSerializer : EmptySerializer<PlayerEvent.Unmuted>("com.bitmovin.player.api.event.PlayerEvent.Unmuted", { PlayerEvent.Unmuted() })

/**
 * As with the audio pair, both VideoQuality fields are looked up in the module, and either may be
 * null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.VideoPlaybackQualityChanged")
internal class VideoPlaybackQualityChangedSurrogate(
    val oldVideoQuality: @Contextual VideoQuality?,
    val newVideoQuality: @Contextual VideoQuality?,
)

/**
 * The old quality comes before the new one, and both have the same type, so the order must be kept
 * in both lambdas.
 */
internal object VideoPlaybackQualityChangedSerializer : SurrogateSerializer<PlayerEvent.VideoPlaybackQualityChanged, VideoPlaybackQualityChangedSurrogate>(
    VideoPlaybackQualityChangedSurrogate.serializer(),
    { VideoPlaybackQualityChangedSurrogate(it.oldVideoQuality, it.newVideoQuality) },
    { PlayerEvent.VideoPlaybackQualityChanged(it.oldVideoQuality, it.newVideoQuality) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.VideoSizeChanged")
internal class VideoSizeChangedSurrogate(val width: Int, val height: Int, val aspectRatio: Float)

/**
 * width and height are both Int, so swapping them would compile yet transpose the size: a 1920 by
 * 1080 event would come back as 1080 by 1920. aspectRatio is copied as is and is not recomputed
 * from the two.
 */
internal object VideoSizeChangedSerializer : SurrogateSerializer<PlayerEvent.VideoSizeChanged, VideoSizeChangedSurrogate>(
    VideoSizeChangedSurrogate.serializer(),
    { VideoSizeChangedSurrogate(it.width, it.height, it.aspectRatio) },
    { PlayerEvent.VideoSizeChanged(it.width, it.height, it.aspectRatio) },
)

@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.VrStereoChanged")
internal class VrStereoChangedSurrogate(val isStereo: Boolean)

/**
 * isStereo is non-null and has no default, so input must supply it.
 */
internal object VrStereoChangedSerializer : SurrogateSerializer<PlayerEvent.VrStereoChanged, VrStereoChangedSurrogate>(
    VrStereoChangedSurrogate.serializer(),
    { VrStereoChangedSurrogate(it.isStereo) },
    { PlayerEvent.VrStereoChanged(it.isStereo) },
)

/**
 * The factory takes no arguments, so every decoded ScalingModeChanged is a fresh instance built by
 * its no-argument constructor.
 */
internal object ScalingModeChangedSerializer : EmptySerializer<PlayerEvent.ScalingModeChanged>("com.bitmovin.player.api.event.PlayerEvent.ScalingModeChanged", { PlayerEvent.ScalingModeChanged() })
