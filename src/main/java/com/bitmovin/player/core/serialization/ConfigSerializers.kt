/*
 * Pairs each public player type with a @Serializable surrogate holding its constructor values, and
 * with an object that converts between the two. The first lambda builds the surrogate from a
 * value, and the second builds the value back. Each surrogate's serial name is the full name of
 * the type it mirrors, not of the surrogate class. Fields marked @Contextual are written by the
 * serializer the module registers for that type at runtime, and encoding fails when none is
 * registered. Both lambdas pass arguments by position, so fields of the same type could be swapped
 * without a compile error.
 */
package com.bitmovin.player.core.serialization

import android.net.Uri
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.LicensingConfig
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.buffer.BufferMediaTypeConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.event.data.AnalyticsLicenseData
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.api.live.SynchronizationConfigEntry
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.metadata.id3.ApicFrame
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.metadata.id3.ChapterFrame
import com.bitmovin.player.api.metadata.id3.Id3Frame
import com.bitmovin.player.api.metadata.id3.PrivFrame
import com.bitmovin.player.api.metadata.id3.TextInformationFrame
import com.bitmovin.player.api.metadata.id3.UrlLinkFrame
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.adhandling.AdDataVariant
import com.bitmovin.player.core.advertising.AdBreakBase
import com.bitmovin.player.core.advertising.AdConfigBase
import java.io.File
import kotlinx.serialization.Contextual
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Serializers of the configs, media and metadata types, each through a surrogate with the type's fields.
 */

@Serializable
@SerialName("com.bitmovin.player.core.advertising.AdBreakBase")
internal class AdBreakSurrogate(
    val id: String,
    val scheduleTime: Double,
    val ads: List<Ad>,
    val replaceContentDuration: Double?,
)

/**
 * Only the four break fields are carried, and decoding always builds a plain AdBreakBase from
 * them.
 */
internal object AdBreakSerializer : SurrogateSerializer<AdBreakBase, AdBreakSurrogate>(
    AdBreakSurrogate.serializer(),
    { AdBreakSurrogate(it.id, it.scheduleTime, it.ads, it.replaceContentDuration) },
    { AdBreakBase(it.id, it.scheduleTime, it.ads, it.replaceContentDuration) },
)

/**
 * Carries only replaceContentDuration, which may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.core.advertising.AdConfigBase")
internal class AdConfigSurrogate(val replaceContentDuration: Double?)

/**
 * A null duration round-trips as null inside a new AdConfigBase.
 */
internal object AdConfigSerializer : SurrogateSerializer<AdConfigBase, AdConfigSurrogate>(
    AdConfigSurrogate.serializer(),
    { AdConfigSurrogate(it.replaceContentDuration) },
    { AdConfigBase(it.replaceContentDuration) },
)

/**
 * Both fields are nullable, so a variant with no known bitrate or MIME type is written with nulls.
 */
@Serializable
@SerialName("com.bitmovin.player.core.adhandling.AdDataVariant")
internal class AdDataSurrogate(val bitrate: Int?, val mimeType: String?)

/**
 * bitrate is an Int and mimeType a String, so swapping them here would not compile.
 */
internal object AdDataSerializer : SurrogateSerializer<AdDataVariant, AdDataSurrogate>(
    AdDataSurrogate.serializer(),
    { AdDataSurrogate(it.bitrate, it.mimeType) },
    { AdDataVariant(it.bitrate, it.mimeType) },
)

/**
 * Each element of sources goes through the module's contextual AdSource serializer. preloadOffset
 * is required, while replaceContentDuration may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.advertising.AdItem")
internal class AdItemSurrogate(
    val position: String,
    val sources: List<@Contextual AdSource>,
    val preloadOffset: Double,
    val replaceContentDuration: Double?,
)

/**
 * AdItem keeps its sources in an array. toList copies them out for writing, and toTypedArray
 * builds a fresh array on reading, so a decoded item never shares the original array.
 */
internal object AdItemSerializer : SurrogateSerializer<AdItem, AdItemSurrogate>(
    AdItemSurrogate.serializer(),
    { AdItemSurrogate(it.position, it.sources.toList(), it.preloadOffset, it.replaceContentDuration) },
    { AdItem(it.position, it.sources.toTypedArray(), it.preloadOffset, it.replaceContentDuration) },
)

/**
 * vastLoadTimeout and videoLoadTimeout are both Doubles, next to each other.
 */
@Serializable
@SerialName("com.bitmovin.player.api.advertising.AdSource")
internal class AdSourceSurrogate(
    val type: AdSourceType,
    val tag: String,
    val vastLoadTimeout: Double,
    val videoLoadTimeout: Double,
)

/**
 * Swapping the two timeouts here would compile and exchange their values, so both calls keep
 * vastLoadTimeout first.
 */
internal object AdSourceSerializer : SurrogateSerializer<AdSource, AdSourceSurrogate>(
    AdSourceSurrogate.serializer(),
    { AdSourceSurrogate(it.type, it.tag, it.vastLoadTimeout, it.videoLoadTimeout) },
    { AdSource(it.type, it.tag, it.vastLoadTimeout, it.videoLoadTimeout) },
)

/**
 * Holds the tag URL and its AdTagType.
 */
@Serializable
@SerialName("com.bitmovin.player.api.advertising.AdTag")
internal class AdTagSurrogate(val url: String, val type: AdTagType)

/**
 * Copies url and type both ways in constructor order.
 */
internal object AdTagSerializer : SurrogateSerializer<AdTag, AdTagSurrogate>(
    AdTagSurrogate.serializer(),
    { AdTagSurrogate(it.url, it.type) },
    { AdTag(it.url, it.type) },
)

/**
 * Both the advertiser's name and id may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.advertising.vast.Advertiser")
internal class AdvertiserSurrogate(val name: String?, val id: String?)

/**
 * name and id are both nullable Strings, so their order here must match Advertiser's constructor.
 */
internal object AdvertiserSerializer : SurrogateSerializer<Advertiser, AdvertiserSurrogate>(
    AdvertiserSurrogate.serializer(),
    { AdvertiserSurrogate(it.name, it.id) },
    { Advertiser(it.name, it.id) },
)

/**
 * Every scheduled AdItem is contextual, so writing a schedule needs an AdItem serializer among the
 * module's contextual entries.
 */
@Serializable
@SerialName("com.bitmovin.player.api.advertising.AdvertisingConfig")
internal class AdvertisingConfigSurrogate(val schedule: List<@Contextual AdItem>)

/**
 * Decoding passes only schedule, by name, so every other AdvertisingConfig parameter takes its
 * default and is not carried through JSON.
 */
internal object AdvertisingConfigSerializer : SurrogateSerializer<AdvertisingConfig, AdvertisingConfigSurrogate>(
    AdvertisingConfigSurrogate.serializer(),
    { AdvertisingConfigSurrogate(it.schedule) },
    { AdvertisingConfig(schedule = it.schedule) },
)

/**
 * The license key may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.data.AnalyticsLicenseData")
internal class AnalyticsLicenseDataSurrogate(val key: String?)

/**
 * Copies the single key both ways.
 */
internal object AnalyticsLicenseDataSerializer : SurrogateSerializer<AnalyticsLicenseData, AnalyticsLicenseDataSurrogate>(
    AnalyticsLicenseDataSurrogate.serializer(),
    { AnalyticsLicenseDataSurrogate(it.key) },
    { AnalyticsLicenseData(it.key) },
)

/**
 * pictureData is a ByteArray, which kotlinx writes as a list of numbers, one per byte, so a
 * picture takes several characters per byte in JSON.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.ApicFrame")
internal class ApicFrameSurrogate(
    val mimeType: String,
    val description: String?,
    val pictureType: Int,
    val pictureData: ByteArray,
)

/**
 * pictureType is the only Int. The three other fields keep the order mimeType, description,
 * pictureData around it in both calls.
 */
internal object ApicFrameSerializer : SurrogateSerializer<ApicFrame, ApicFrameSurrogate>(
    ApicFrameSurrogate.serializer(),
    { ApicFrameSurrogate(it.mimeType, it.description, it.pictureType, it.pictureData) },
    { ApicFrame(it.mimeType, it.description, it.pictureType, it.pictureData) },
)

/**
 * bitrate, averageBitrate and peakBitrate are all Ints, so only their position tells them apart.
 */
@Serializable
@SerialName("com.bitmovin.player.api.media.audio.quality.AudioQuality")
internal class AudioQualitySurrogate(
    val id: String,
    val label: String?,
    val bitrate: Int,
    val averageBitrate: Int,
    val peakBitrate: Int,
    val codecs: String?,
)

/**
 * Keeps the six fields in constructor order both ways, and decoding builds a new AudioQuality with
 * the same values.
 */
internal object AudioQualitySerializer : SurrogateSerializer<AudioQuality, AudioQualitySurrogate>(
    AudioQualitySurrogate.serializer(),
    { AudioQualitySurrogate(it.id, it.label, it.bitrate, it.averageBitrate, it.peakBitrate, it.codecs) },
    { AudioQuality(it.id, it.label, it.bitrate, it.averageBitrate, it.peakBitrate, it.codecs) },
)

/**
 * roles is a list of contextual MediaTrackRole elements; url, label and language may be null, and
 * id may not.
 */
@Serializable
@SerialName("com.bitmovin.player.api.media.audio.AudioTrack")
internal class AudioTrackSurrogate(
    val url: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean,
    val language: String?,
    val roles: List<@Contextual MediaTrackRole>,
)

/**
 * url and label are adjacent nullable Strings passed by position, so this relies on AudioTrack
 * listing them in that order.
 */
internal object AudioTrackSerializer : SurrogateSerializer<AudioTrack, AudioTrackSurrogate>(
    AudioTrackSurrogate.serializer(),
    { AudioTrackSurrogate(it.url, it.label, it.id, it.isDefault, it.language, it.roles) },
    { AudioTrack(it.url, it.label, it.id, it.isDefault, it.language, it.roles) },
)

/**
 * Carries a frame id and its raw bytes, which are written as a list of numbers.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.BinaryFrame")
internal class BinaryFrameSurrogate(val id: String, val data: ByteArray)

/**
 * The decoded frame gets the decoded byte array, not the array of the frame that was written.
 */
internal object BinaryFrameSerializer : SurrogateSerializer<BinaryFrame, BinaryFrameSurrogate>(
    BinaryFrameSurrogate.serializer(),
    { BinaryFrameSurrogate(it.id, it.data) },
    { BinaryFrame(it.id, it.data) },
)

/**
 * audioAndVideo uses the contextual BufferMediaTypeConfig serializer; the two thresholds are plain
 * Doubles.
 */
@Serializable
@SerialName("com.bitmovin.player.api.buffer.BufferConfig")
internal class BufferConfigSurrogate(
    val audioAndVideo: @Contextual BufferMediaTypeConfig,
    val restartThreshold: Double,
    val startupThreshold: Double,
)

/**
 * restartThreshold and startupThreshold are both Doubles and must stay in this order to match
 * BufferConfig.
 */
internal object BufferConfigSerializer : SurrogateSerializer<BufferConfig, BufferConfigSurrogate>(
    BufferConfigSurrogate.serializer(),
    { BufferConfigSurrogate(it.audioAndVideo, it.restartThreshold, it.startupThreshold) },
    { BufferConfig(it.audioAndVideo, it.restartThreshold, it.startupThreshold) },
)

/**
 * Holds only the forward buffer duration.
 */
@Serializable
@SerialName("com.bitmovin.player.api.buffer.BufferMediaTypeConfig")
internal class BufferMediaTypeConfigSurrogate(val forwardDuration: Double)

/**
 * One-field copy; decoding builds a new BufferMediaTypeConfig.
 */
internal object BufferMediaTypeConfigSerializer : SurrogateSerializer<BufferMediaTypeConfig, BufferMediaTypeConfigSurrogate>(
    BufferMediaTypeConfigSurrogate.serializer(),
    { BufferMediaTypeConfigSurrogate(it.forwardDuration) },
    { BufferMediaTypeConfig(it.forwardDuration) },
)

/**
 * currentTime is a Double, deviceName may be null, and type is a required String.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.data.CastPayload")
internal class CastPayloadSurrogate(val currentTime: Double, val deviceName: String?, val type: String)

/**
 * Copies the three fields in constructor order.
 */
internal object CastPayloadSerializer : SurrogateSerializer<CastPayload, CastPayloadSurrogate>(
    CastPayloadSurrogate.serializer(),
    { CastPayloadSurrogate(it.currentTime, it.deviceName, it.type) },
    { CastPayload(it.currentTime, it.deviceName, it.type) },
)

/**
 * subFrames is polymorphic, so each element is written with a class discriminator, and only
 * subclasses registered for Id3Frame can be read back. The offsets are Longs, while the times are
 * Doubles.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.ChapterFrame")
internal class ChapterFrameSurrogate(
    val chapterId: String,
    val startTime: Double,
    val endTime: Double,
    val startOffset: Long,
    val endOffset: Long,
    val subFrames: List<@Polymorphic Id3Frame>,
)

/**
 * ChapterFrame exposes sub-frames by index. Encoding calls getSubFrame for each index below
 * subFrameCount and throws NullPointerException if one returns null. Decoding turns the list back
 * into an array, so two sub-frames give an array of size two.
 */
internal object ChapterFrameSerializer : SurrogateSerializer<ChapterFrame, ChapterFrameSurrogate>(
    ChapterFrameSurrogate.serializer(),
    { ChapterFrameSurrogate(it.chapterId, it.startTime, it.endTime, it.startOffset, it.endOffset, List(it.subFrameCount) { i -> it.getSubFrame(i)!! }) },
    { ChapterFrame(it.chapterId, it.startTime, it.endTime, it.startOffset, it.endOffset, it.subFrames.toTypedArray()) },
)

/**
 * universalAdId is contextual and nullable, so a creative without one is written with null in that
 * field.
 */
@Serializable
@SerialName("com.bitmovin.player.api.advertising.vast.Creative")
internal class CreativeSurrogate(val id: String?, val adId: String?, val universalAdId: @Contextual UniversalAdId?)

/**
 * id and adId are both nullable Strings, so their positions must match Creative's constructor.
 */
internal object CreativeSerializer : SurrogateSerializer<Creative, CreativeSurrogate>(
    CreativeSurrogate.serializer(),
    { CreativeSurrogate(it.id, it.adId, it.universalAdId) },
    { Creative(it.id, it.adId, it.universalAdId) },
)

/**
 * startDate is a required Double, while endDate, duration and plannedDuration are nullable
 * Doubles. attributes is written as a JSON object with string values.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.daterange.DateRangeMetadata")
internal class DateRangeMetadataSurrogate(
    val id: String,
    val classLabel: String?,
    val startDate: Double,
    val endDate: Double?,
    val duration: Double?,
    val plannedDuration: Double?,
    val endOnNext: Boolean,
    val attributes: Map<String, String>,
)

/**
 * Passes eight values by position. endDate, duration and plannedDuration share a type, so
 * reordering them would still compile.
 */
internal object DateRangeMetadataSerializer : SurrogateSerializer<DateRangeMetadata, DateRangeMetadataSurrogate>(
    DateRangeMetadataSurrogate.serializer(),
    { DateRangeMetadataSurrogate(it.id, it.classLabel, it.startDate, it.endDate, it.duration, it.plannedDuration, it.endOnNext, it.attributes) },
    { DateRangeMetadata(it.id, it.classLabel, it.startDate, it.endDate, it.duration, it.plannedDuration, it.endOnNext, it.attributes) },
)

/**
 * The serial name writes the nested class as DeviceDescription.ModelName, with a dot.
 */
@Serializable
@SerialName("com.bitmovin.player.api.DeviceDescription.ModelName")
internal class DeviceModelNameSurrogate(val name: String)

/**
 * Copies the model name string both ways.
 */
internal object DeviceModelNameSerializer : SurrogateSerializer<DeviceDescription.ModelName, DeviceModelNameSurrogate>(
    DeviceModelNameSurrogate.serializer(),
    { DeviceModelNameSurrogate(it.name) },
    { DeviceDescription.ModelName(it.name) },
)

/**
 * Has the same shape as the model name surrogate but its own serial name, so the two descriptors
 * stay distinct.
 */
@Serializable
@SerialName("com.bitmovin.player.api.DeviceDescription.DeviceName")
internal class DeviceNameSurrogate(val name: String)

/**
 * Copies the device name string both ways.
 */
internal object DeviceNameSerializer : SurrogateSerializer<DeviceDescription.DeviceName, DeviceNameSurrogate>(
    DeviceNameSurrogate.serializer(),
    { DeviceNameSurrogate(it.name) },
    { DeviceDescription.DeviceName(it.name) },
)

/**
 * Every field is nullable, the raw data bytes included.
 */
@Serializable
@SerialName("com.bitmovin.player.api.drm.DrmData")
internal class DrmDataSurrogate(val uuid: String?, val type: String?, val data: ByteArray?)

/**
 * uuid and type are both nullable Strings passed by position into DrmData.
 */
internal object DrmDataSerializer : SurrogateSerializer<DrmData, DrmDataSurrogate>(
    DrmDataSurrogate.serializer(),
    { DrmDataSurrogate(it.uuid, it.type, it.data) },
    { DrmData(it.uuid, it.type, it.data) },
)

/**
 * id is a Long, and messageData is a ByteArray written as numbers; duration and value may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.emsg.EventMessage")
internal class EventMessageSurrogate(
    val id: Long,
    val duration: Double?,
    val schemeIdUri: String,
    val value: String?,
    val messageData: ByteArray,
)

/**
 * Copies the five fields in constructor order.
 */
internal object EventMessageSerializer : SurrogateSerializer<EventMessage, EventMessageSurrogate>(
    EventMessageSurrogate.serializer(),
    { EventMessageSurrogate(it.id, it.duration, it.schemeIdUri, it.value, it.messageData) },
    { EventMessage(it.id, it.duration, it.schemeIdUri, it.value, it.messageData) },
)

/**
 * Holds only the licensing delay, as an Int.
 */
@Serializable
@SerialName("com.bitmovin.player.api.LicensingConfig")
internal class LicensingConfigSurrogate(val delay: Int)

/**
 * Copies the delay both ways.
 */
internal object LicensingConfigSerializer : SurrogateSerializer<LicensingConfig, LicensingConfigSurrogate>(
    LicensingConfigSurrogate.serializer(),
    { LicensingConfigSurrogate(it.delay) },
    { LicensingConfig(it.delay) },
)

/**
 * lowLatencyConfig is contextual and nullable, so a config without low-latency settings writes
 * null for it.
 */
@Serializable
@SerialName("com.bitmovin.player.api.live.LiveConfig")
internal class LiveConfigSurrogate(
    val minTimeShiftBufferDepth: Double,
    val lowLatencyConfig: @Contextual LowLatencyConfig?,
    val liveEdgeOffset: Double?,
)

/**
 * minTimeShiftBufferDepth and the nullable liveEdgeOffset are both Doubles, passed in this order.
 */
internal object LiveConfigSerializer : SurrogateSerializer<LiveConfig, LiveConfigSurrogate>(
    LiveConfigSurrogate.serializer(),
    { LiveConfigSurrogate(it.minTimeShiftBufferDepth, it.lowLatencyConfig, it.liveEdgeOffset) },
    { LiveConfig(it.minTimeShiftBufferDepth, it.lowLatencyConfig, it.liveEdgeOffset) },
)

/**
 * catchupConfig and fallbackConfig both use the contextual LowLatencySynchronizationConfig
 * serializer.
 */
@Serializable
@SerialName("com.bitmovin.player.api.live.LowLatencyConfig")
internal class LowLatencyConfigSurrogate(
    val targetLatency: Double,
    val catchupConfig: @Contextual LowLatencySynchronizationConfig,
    val fallbackConfig: @Contextual LowLatencySynchronizationConfig,
)

/**
 * catchupConfig and fallbackConfig have the same type, so exchanging them would compile; both
 * calls keep catchupConfig first.
 */
internal object LowLatencyConfigSerializer : SurrogateSerializer<LowLatencyConfig, LowLatencyConfigSurrogate>(
    LowLatencyConfigSurrogate.serializer(),
    { LowLatencyConfigSurrogate(it.targetLatency, it.catchupConfig, it.fallbackConfig) },
    { LowLatencyConfig(it.targetLatency, it.catchupConfig, it.fallbackConfig) },
)

/**
 * The two thresholds are Doubles, and playbackRate is a Float.
 */
@Serializable
@SerialName("com.bitmovin.player.api.live.LowLatencySynchronizationConfig")
internal class LowLatencySynchronizationConfigSurrogate(
    val playbackRateThreshold: Double,
    val seekThreshold: Double,
    val playbackRate: Float,
)

/**
 * playbackRateThreshold and seekThreshold are both Doubles, and both calls keep that order.
 */
internal object LowLatencySynchronizationConfigSerializer : SurrogateSerializer<LowLatencySynchronizationConfig, LowLatencySynchronizationConfigSurrogate>(
    LowLatencySynchronizationConfigSurrogate.serializer(),
    { LowLatencySynchronizationConfigSurrogate(it.playbackRateThreshold, it.seekThreshold, it.playbackRate) },
    { LowLatencySynchronizationConfig(it.playbackRateThreshold, it.seekThreshold, it.playbackRate) },
)

/**
 * schemeIdUri is required, while value and id may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.media.MediaTrackRole")
internal class MediaTrackRoleSurrogate(val schemeIdUri: String, val value: String?, val id: String?)

/**
 * value and id are both nullable Strings passed by position.
 */
internal object MediaTrackRoleSerializer : SurrogateSerializer<MediaTrackRole, MediaTrackRoleSurrogate>(
    MediaTrackRoleSurrogate.serializer(),
    { MediaTrackRoleSurrogate(it.schemeIdUri, it.value, it.id) },
    { MediaTrackRole(it.schemeIdUri, it.value, it.id) },
)

/**
 * entries use the serializer of Metadata.Entry. startTime is a Double, in seconds where
 * toPlayerMetadata creates it.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.Metadata")
internal class MetadataSurrogate(val entries: List<Metadata.Entry>, val startTime: Double)

/**
 * Copies the entry list and the start time.
 */
internal object MetadataSerializer : SurrogateSerializer<Metadata, MetadataSurrogate>(
    MetadataSurrogate.serializer(),
    { MetadataSurrogate(it.entries, it.startTime) },
    { Metadata(it.entries, it.startTime) },
)

/**
 * Files are stored as their path strings, and drmId is a nullable byte array written as numbers.
 */
@Serializable
@SerialName("com.bitmovin.player.api.offline.OfflineSourceConfig")
internal class OfflineSourceConfigSurrogate(
    val url: String,
    val type: SourceType,
    val drmId: ByteArray?,
    val cacheDirectory: String,
    val trackStateFile: String?,
    val isRestrictToOffline: Boolean,
)

/**
 * Writes each File as its path and builds new File objects on reading; a null trackStateFile stays
 * null. The last OfflineSourceConfig argument is always passed as null, so its value is not
 * restored.
 */
internal object OfflineSourceConfigSerializer : SurrogateSerializer<OfflineSourceConfig, OfflineSourceConfigSurrogate>(
    OfflineSourceConfigSurrogate.serializer(),
    { OfflineSourceConfigSurrogate(it.url, it.type, it.drmId, it.cacheDirectory.path, it.trackStateFile?.path, it.isRestrictToOffline) },
    { OfflineSourceConfig(it.url, it.type, it.drmId, File(it.cacheDirectory), it.trackStateFile?.let(::File), it.isRestrictToOffline, null) },
)

/**
 * audioFilter and videoFilter use MediaFilter's own serializer, not a contextual one.
 */
@Serializable
@SerialName("com.bitmovin.player.api.PlaybackConfig")
internal class PlaybackConfigSurrogate(
    val isAutoplayEnabled: Boolean,
    val isMuted: Boolean,
    val isTimeShiftEnabled: Boolean,
    val handleAudioFocus: Boolean,
    val handleAudioBecomingNoisy: Boolean,
    val audioFilter: MediaFilter,
    val videoFilter: MediaFilter,
)

/**
 * Five Booleans in a row are passed by position, so their order alone matches each flag to its
 * parameter.
 */
internal object PlaybackConfigSerializer : SurrogateSerializer<PlaybackConfig, PlaybackConfigSurrogate>(
    PlaybackConfigSurrogate.serializer(),
    { PlaybackConfigSurrogate(it.isAutoplayEnabled, it.isMuted, it.isTimeShiftEnabled, it.handleAudioFocus, it.handleAudioBecomingNoisy, it.audioFilter, it.videoFilter) },
    { PlaybackConfig(it.isAutoplayEnabled, it.isMuted, it.isTimeShiftEnabled, it.handleAudioFocus, it.handleAudioBecomingNoisy, it.audioFilter, it.videoFilter) },
)

/**
 * Every nested config is contextual and needs its serializer registered; key is the only field
 * that may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.PlayerConfig")
internal class PlayerConfigSurrogate(
    val key: String?,
    val styleConfig: @Contextual StyleConfig,
    val playbackConfig: @Contextual PlaybackConfig,
    val licensingConfig: @Contextual LicensingConfig,
    val advertisingConfig: @Contextual AdvertisingConfig,
    val remoteControlConfig: @Contextual RemoteControlConfig,
    val adaptationConfig: @Contextual AdaptationConfig,
    val liveConfig: @Contextual LiveConfig,
    val tweaksConfig: @Contextual TweaksConfig,
    val bufferConfig: @Contextual BufferConfig,
)

/**
 * Decoding uses named arguments, so the nested configs cannot be mixed up there, while encoding
 * reads them in the surrogate's order. PlayerConfig parameters not listed take their defaults.
 */
internal object PlayerConfigSerializer : SurrogateSerializer<PlayerConfig, PlayerConfigSurrogate>(
    PlayerConfigSurrogate.serializer(),
    { PlayerConfigSurrogate(it.key, it.styleConfig, it.playbackConfig, it.licensingConfig, it.advertisingConfig, it.remoteControlConfig, it.adaptationConfig, it.liveConfig, it.tweaksConfig, it.bufferConfig) },
    { PlayerConfig(key = it.key, styleConfig = it.styleConfig, playbackConfig = it.playbackConfig, licensingConfig = it.licensingConfig, advertisingConfig = it.advertisingConfig, remoteControlConfig = it.remoteControlConfig, adaptationConfig = it.adaptationConfig, liveConfig = it.liveConfig, tweaksConfig = it.tweaksConfig, bufferConfig = it.bufferConfig) },
)

/**
 * Holds the owner string and the private bytes, which are written as a list of numbers.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.PrivFrame")
internal class PrivFrameSurrogate(val owner: String, val privateData: ByteArray)

/**
 * Copies owner and privateData both ways.
 */
internal object PrivFrameSerializer : SurrogateSerializer<PrivFrame, PrivFrameSurrogate>(
    PrivFrameSurrogate.serializer(),
    { PrivFrameSurrogate(it.owner, it.privateData) },
    { PrivFrame(it.owner, it.privateData) },
)

/**
 * customReceiverConfig is written as a JSON object of strings; the three credential flags are
 * adjacent Booleans.
 */
@Serializable
@SerialName("com.bitmovin.player.api.casting.RemoteControlConfig")
internal class RemoteControlConfigSurrogate(
    val receiverStylesheetUrl: String?,
    val customReceiverConfig: Map<String, String>,
    val isCastEnabled: Boolean,
    val sendManifestRequestsWithCredentials: Boolean,
    val sendSegmentRequestsWithCredentials: Boolean,
    val sendDrmLicenseRequestsWithCredentials: Boolean,
)

/**
 * Four Booleans are passed by position, so isCastEnabled and the three credential flags must keep
 * this order.
 */
internal object RemoteControlConfigSerializer : SurrogateSerializer<RemoteControlConfig, RemoteControlConfigSurrogate>(
    RemoteControlConfigSurrogate.serializer(),
    { RemoteControlConfigSurrogate(it.receiverStylesheetUrl, it.customReceiverConfig, it.isCastEnabled, it.sendManifestRequestsWithCredentials, it.sendSegmentRequestsWithCredentials, it.sendDrmLicenseRequestsWithCredentials) },
    { RemoteControlConfig(it.receiverStylesheetUrl, it.customReceiverConfig, it.isCastEnabled, it.sendManifestRequestsWithCredentials, it.sendSegmentRequestsWithCredentials, it.sendDrmLicenseRequestsWithCredentials) },
)

/**
 * source uses Source's own serializer, not a contextual one; time is a Double.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.data.SeekPosition")
internal class SeekPositionSurrogate(val source: Source, val time: Double)

/**
 * Decoding builds a new SeekPosition around the decoded source and time.
 */
internal object SeekPositionSerializer : SurrogateSerializer<SeekPosition, SeekPositionSurrogate>(
    SeekPositionSurrogate.serializer(),
    { SeekPositionSurrogate(it.source, it.time) },
    { SeekPosition(it.source, it.time) },
)

/**
 * playerUiCss and playerUiJs are required Strings, while supplementalPlayerUiCss may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.ui.StyleConfig")
internal class StyleConfigSurrogate(
    val isUiEnabled: Boolean,
    val playerUiCss: String,
    val supplementalPlayerUiCss: String?,
    val playerUiJs: String,
    val isHideFirstFrame: Boolean,
)

/**
 * Three Strings and two Booleans go by position, so the three UI strings must not be reordered.
 */
internal object StyleConfigSerializer : SurrogateSerializer<StyleConfig, StyleConfigSurrogate>(
    StyleConfigSurrogate.serializer(),
    { StyleConfigSurrogate(it.isUiEnabled, it.playerUiCss, it.supplementalPlayerUiCss, it.playerUiJs, it.isHideFirstFrame) },
    { StyleConfig(it.isUiEnabled, it.playerUiCss, it.supplementalPlayerUiCss, it.playerUiJs, it.isHideFirstFrame) },
)

/**
 * url, mimeType and label are consecutive nullable Strings, and roles uses contextual
 * MediaTrackRole elements.
 */
@Serializable
@SerialName("com.bitmovin.player.api.media.subtitle.SubtitleTrack")
internal class SubtitleTrackSurrogate(
    val url: String?,
    val mimeType: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean,
    val language: String?,
    val isForced: Boolean,
    val roles: List<@Contextual MediaTrackRole>,
)

/**
 * Passes all eight fields by position into SubtitleTrack, whose constructor must share this order.
 */
internal object SubtitleTrackSerializer : SurrogateSerializer<SubtitleTrack, SubtitleTrackSurrogate>(
    SubtitleTrackSurrogate.serializer(),
    { SubtitleTrackSurrogate(it.url, it.mimeType, it.label, it.id, it.isDefault, it.language, it.isForced, it.roles) },
    { SubtitleTrack(it.url, it.mimeType, it.label, it.id, it.isDefault, it.language, it.isForced, it.roles) },
)

/**
 * source and method are both plain required Strings.
 */
@Serializable
@SerialName("com.bitmovin.player.api.live.SynchronizationConfigEntry")
internal class SynchronizationConfigEntrySurrogate(val source: String, val method: String)

/**
 * source and method share a type, so their order in both calls matters.
 */
internal object SynchronizationConfigEntrySerializer : SurrogateSerializer<SynchronizationConfigEntry, SynchronizationConfigEntrySurrogate>(
    SynchronizationConfigEntrySurrogate.serializer(),
    { SynchronizationConfigEntrySurrogate(it.source, it.method) },
    { SynchronizationConfigEntry(it.source, it.method) },
)

/**
 * description may be null; id and value may not.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.TextInformationFrame")
internal class TextInformationFrameSurrogate(val id: String, val description: String?, val value: String)

/**
 * Copies id, description and value, the same three values that toPlayerMetadata takes from an
 * engine frame.
 */
internal object TextInformationFrameSerializer : SurrogateSerializer<TextInformationFrame, TextInformationFrameSurrogate>(
    TextInformationFrameSurrogate.serializer(),
    { TextInformationFrameSurrogate(it.id, it.description, it.value) },
    { TextInformationFrame(it.id, it.description, it.value) },
)

/**
 * x, y, width and height are Ints, and uri is a contextual android.net.Uri, so a Uri serializer
 * must be registered; text may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.media.thumbnail.Thumbnail")
internal class ThumbnailSurrogate(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: @Contextual Uri,
    val text: String?,
)

/**
 * start and end are Doubles and the four Ints follow them, all passed by position.
 */
internal object ThumbnailSerializer : SurrogateSerializer<Thumbnail, ThumbnailSurrogate>(
    ThumbnailSurrogate.serializer(),
    { ThumbnailSurrogate(it.start, it.end, it.x, it.y, it.width, it.height, it.uri, it.text) },
    { Thumbnail(it.start, it.end, it.x, it.y, it.width, it.height, it.uri, it.text) },
)

/**
 * Holds only the track URL.
 */
@Serializable
@SerialName("com.bitmovin.player.api.media.thumbnail.ThumbnailTrack")
internal class ThumbnailTrackSurrogate(val url: String)

/**
 * Copies the URL both ways.
 */
internal object ThumbnailTrackSerializer : SurrogateSerializer<ThumbnailTrack, ThumbnailTrackSurrogate>(
    ThumbnailTrackSurrogate.serializer(),
    { ThumbnailTrackSurrogate(it.url) },
    { ThumbnailTrack(it.url) },
)

/**
 * idRegistry and value may both be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.advertising.vast.UniversalAdId")
internal class UniversalAdIdSurrogate(val idRegistry: String?, val value: String?)

/**
 * idRegistry and value share a type and keep this order in both calls.
 */
internal object UniversalAdIdSerializer : SurrogateSerializer<UniversalAdId, UniversalAdIdSurrogate>(
    UniversalAdIdSurrogate.serializer(),
    { UniversalAdIdSurrogate(it.idRegistry, it.value) },
    { UniversalAdId(it.idRegistry, it.value) },
)

/**
 * id and url are required, while description may be null.
 */
@Serializable
@SerialName("com.bitmovin.player.api.metadata.id3.UrlLinkFrame")
internal class UrlLinkFrameSurrogate(val id: String, val description: String?, val url: String)

/**
 * Copies the three frame fields in constructor order.
 */
internal object UrlLinkFrameSerializer : SurrogateSerializer<UrlLinkFrame, UrlLinkFrameSurrogate>(
    UrlLinkFrameSurrogate.serializer(),
    { UrlLinkFrameSurrogate(it.id, it.description, it.url) },
    { UrlLinkFrame(it.id, it.description, it.url) },
)

/**
 * Adds frameRate as a Float, and width and height as Ints, to the six fields an audio quality has.
 */
@Serializable
@SerialName("com.bitmovin.player.api.media.video.quality.VideoQuality")
internal class VideoQualitySurrogate(
    val id: String,
    val label: String?,
    val bitrate: Int,
    val averageBitrate: Int,
    val peakBitrate: Int,
    val codecs: String?,
    val frameRate: Float,
    val width: Int,
    val height: Int,
)

/**
 * Nine values go by position. The three bitrates, then width and height, are runs of Ints whose
 * order must match VideoQuality.
 */
internal object VideoQualitySerializer : SurrogateSerializer<VideoQuality, VideoQualitySurrogate>(
    VideoQualitySurrogate.serializer(),
    { VideoQualitySurrogate(it.id, it.label, it.bitrate, it.averageBitrate, it.peakBitrate, it.codecs, it.frameRate, it.width, it.height) },
    { VideoQuality(it.id, it.label, it.bitrate, it.averageBitrate, it.peakBitrate, it.codecs, it.frameRate, it.width, it.height) },
)

/**
 * pitch, roll and yaw are all Doubles, so only their order tells them apart.
 */
@Serializable
@SerialName("com.bitmovin.player.api.vr.orientation.ViewingDirection")
internal class ViewingDirectionSurrogate(val pitch: Double, val roll: Double, val yaw: Double)

/**
 * Both calls keep the order pitch, roll, yaw.
 */
internal object ViewingDirectionSerializer : SurrogateSerializer<ViewingDirection, ViewingDirectionSurrogate>(
    ViewingDirectionSurrogate.serializer(),
    { ViewingDirectionSurrogate(it.pitch, it.roll, it.yaw) },
    { ViewingDirection(it.pitch, it.roll, it.yaw) },
)

/**
 * viewingWindow and startViewingDirection are contextual and nullable, while vrContentType is an
 * enum.
 */
@Serializable
@SerialName("com.bitmovin.player.api.vr.VrConfig")
internal class VrConfigSurrogate(
    val vrContentType: VrContentType,
    val isStereo: Boolean,
    val startPosition: Double,
    val viewingWindow: @Contextual VrViewingWindowConfig?,
    val viewingDirectionChangeThreshold: Double,
    val viewingDirectionChangeEventInterval: Double,
    val startViewingDirection: @Contextual ViewingDirection?,
)

/**
 * Seven values go by position. startPosition and the two viewing direction change settings are
 * Doubles that must keep this order.
 */
internal object VrConfigSerializer : SurrogateSerializer<VrConfig, VrConfigSurrogate>(
    VrConfigSurrogate.serializer(),
    { VrConfigSurrogate(it.vrContentType, it.isStereo, it.startPosition, it.viewingWindow, it.viewingDirectionChangeThreshold, it.viewingDirectionChangeEventInterval, it.startViewingDirection) },
    { VrConfig(it.vrContentType, it.isStereo, it.startPosition, it.viewingWindow, it.viewingDirectionChangeThreshold, it.viewingDirectionChangeEventInterval, it.startViewingDirection) },
)
