/*
 * Pairs each internal ad, ad-event and source class with a SurrogateSerializer. Each pairing is
 * made of three parts: a @Serializable surrogate listing the class's fields, a lambda that copies
 * an instance into the surrogate when encoding, and a lambda that rebuilds the instance from it
 * when decoding. Each surrogate's @SerialName is the fully qualified name of the class it encodes.
 * Arguments are passed by position, so adding or reordering a field means changing the surrogate
 * and both lambdas together; otherwise values land in the wrong constructor parameter. Fields
 * marked @Contextual need a serializer from the serializers module at run time.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.LinearAdUiConfig
import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.adhandling.AdBreakHolder
import com.bitmovin.player.core.ads.AdDataBase
import com.bitmovin.player.core.ads.ImaAdBreakBase
import com.bitmovin.player.core.ads.ImaAdConfigBase
import com.bitmovin.player.core.advertising.LinearAdBase
import com.bitmovin.player.core.advertising.OverlayAdBase
import com.bitmovin.player.core.serialization.EmptySerializer
import com.bitmovin.player.core.serialization.SurrogateSerializer
import com.bitmovin.player.core.source.SourceBase
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Serializers of the player's own implementations of the ad and source types, each through a surrogate with its fields.
 */

internal object ActiveSerializer : EmptySerializer<PlayerEvent.Active>("com.bitmovin.player.api.event.PlayerEvent.Active", { PlayerEvent.Active() })

/**
 * adBreak is nullable, so an AdBreakFinished event without a break still encodes and decodes.
 */
@Serializable
@SerialName("com.bitmovin.player.api.event.PlayerEvent.AdBreakFinished")
internal class AdBreakFinishedSurrogate(val adBreak: AdBreak?)

/**
 * Decoding builds a new AdBreakFinished around the decoded break, so the result is a new event
 * instance carrying an equal payload.
 */
internal object AdBreakFinishedSerializer : SurrogateSerializer<PlayerEvent.AdBreakFinished, AdBreakFinishedSurrogate>(
    AdBreakFinishedSurrogate.serializer(),
    { AdBreakFinishedSurrogate(it.adBreak) },
    { PlayerEvent.AdBreakFinished(it.adBreak) },
)

/**
 * Holds the same four values, in the same order, as the AdBreakHolder constructor that the
 * serializer below calls.
 */
@Serializable
@SerialName("com.bitmovin.player.core.adhandling.AdBreakHolder")
internal class AdBreakHolderSurrogate(
    val id: String,
    val scheduleTime: Double,
    val ads: List<Ad>,
    val replaceContentDuration: Double?,
)

/**
 * The ads list is handed over as it is in both directions; only the surrogate wraps it.
 */
internal object AdBreakHolderSerializer : SurrogateSerializer<AdBreakHolder, AdBreakHolderSurrogate>(
    AdBreakHolderSurrogate.serializer(),
    { AdBreakHolderSurrogate(it.id, it.scheduleTime, it.ads, it.replaceContentDuration) },
    { AdBreakHolder(it.id, it.scheduleTime, it.ads, it.replaceContentDuration) },
)

/**
 * adWrapperIds is a List here, while AdDataBase's constructor is given an array (see toTypedArray
 * below); the other list fields pass through unchanged.
 */
@Serializable
@SerialName("com.bitmovin.player.core.ads.AdDataBase")
internal class AdDataBaseSurrogate(
    val title: String?,
    val adSystem: @Contextual AdSystem?,
    val adWrapperIds: List<String>,
    val adWrapperSystems: List<@Contextual AdSystem>,
    val adWrapperCreativeIds: List<String>,
    val description: String?,
    val advertiser: @Contextual Advertiser?,
    val creative: @Contextual Creative?,
    val deliveryType: MediaFileDeliveryType?,
    val survey: @Contextual AdSurvey?,
    val contentType: String?,
    val bitrate: Int?,
    val dealId: String?,
    val traffickingParameters: String?,
    val mimeType: String?,
)

/**
 * Fifteen values are copied by position in the same order on both sides. adWrapperIds is turned
 * into a list for writing and back into an array for reading, so a decoded AdDataBase gets a fresh
 * array.
 */
internal object AdDataBaseSerializer : SurrogateSerializer<AdDataBase, AdDataBaseSurrogate>(
    AdDataBaseSurrogate.serializer(),
    { AdDataBaseSurrogate(it.title, it.adSystem, it.adWrapperIds.toList(), it.adWrapperSystems, it.adWrapperCreativeIds, it.description, it.advertiser, it.creative, it.deliveryType, it.survey, it.contentType, it.bitrate, it.dealId, it.traffickingParameters, it.mimeType) },
    { AdDataBase(it.title, it.adSystem, it.adWrapperIds.toTypedArray(), it.adWrapperSystems, it.adWrapperCreativeIds, it.description, it.advertiser, it.creative, it.deliveryType, it.survey, it.contentType, it.bitrate, it.dealId, it.traffickingParameters, it.mimeType) },
)

/**
 * position is kept as a plain String, and tag needs a contextual serializer for AdTag.
 */
@Serializable
@SerialName("com.bitmovin.player.core.ads.ImaAdBreakBase")
internal class ImaAdBreakBaseSurrogate(
    val id: String,
    val scheduleTime: Double,
    val position: String,
    val tag: @Contextual AdTag,
)

internal object ImaAdBreakBaseSerializer : SurrogateSerializer<ImaAdBreakBase, ImaAdBreakBaseSurrogate>(
    ImaAdBreakBaseSurrogate.serializer(),
    { ImaAdBreakBaseSurrogate(it.id, it.scheduleTime, it.position, it.tag) },
    { ImaAdBreakBase(it.id, it.scheduleTime, it.position, it.tag) },
)

/**
 * Unlike the ad break surrogate, this one has no scheduleTime but does carry
 * replaceContentDuration.
 */
@Serializable
@SerialName("com.bitmovin.player.core.ads.ImaAdConfigBase")
internal class ImaAdConfigBaseSurrogate(
    val id: String,
    val position: String,
    val tag: @Contextual AdTag,
    val replaceContentDuration: Double?,
)

internal object ImaAdConfigBaseSerializer : SurrogateSerializer<ImaAdConfigBase, ImaAdConfigBaseSurrogate>(
    ImaAdConfigBaseSurrogate.serializer(),
    { ImaAdConfigBaseSurrogate(it.id, it.position, it.tag, it.replaceContentDuration) },
    { ImaAdConfigBase(it.id, it.position, it.tag, it.replaceContentDuration) },
)

/**
 * adDetails and companionAds are written with their own serializers, so a linear ad is encoded
 * together with its nested ads; uiConfig needs a contextual serializer.
 */
@Serializable
@SerialName("com.bitmovin.player.core.advertising.LinearAdBase")
internal class LinearAdBaseSurrogate(
    val id: String?,
    val width: Int,
    val height: Int,
    val duration: Double,
    val skipOffsetTime: Double?,
    val mediaUri: String?,
    val clickThroughUri: String?,
    val adDetails: AdData?,
    val companionAds: List<Ad>,
    val uiConfig: @Contextual LinearAdUiConfig?,
)

/**
 * Ten values are copied by position; width and height come before duration in both lambdas,
 * matching the surrogate.
 */
internal object LinearAdBaseSerializer : SurrogateSerializer<LinearAdBase, LinearAdBaseSurrogate>(
    LinearAdBaseSurrogate.serializer(),
    { LinearAdBaseSurrogate(it.id, it.width, it.height, it.duration, it.skipOffsetTime, it.mediaUri, it.clickThroughUri, it.adDetails, it.companionAds, it.uiConfig) },
    { LinearAdBase(it.id, it.width, it.height, it.duration, it.skipOffsetTime, it.mediaUri, it.clickThroughUri, it.adDetails, it.companionAds, it.uiConfig) },
)

/**
 * Carries the same id, size, URIs and details as a linear ad, but no duration, skip offset,
 * companions or UI config.
 */
@Serializable
@SerialName("com.bitmovin.player.core.advertising.OverlayAdBase")
internal class OverlayAdBaseSurrogate(
    val id: String?,
    val width: Int,
    val height: Int,
    val mediaUri: String?,
    val clickThroughUri: String?,
    val adDetails: AdData?,
)

internal object OverlayAdBaseSerializer : SurrogateSerializer<OverlayAdBase, OverlayAdBaseSurrogate>(
    OverlayAdBaseSurrogate.serializer(),
    { OverlayAdBaseSurrogate(it.id, it.width, it.height, it.mediaUri, it.clickThroughUri, it.adDetails) },
    { OverlayAdBase(it.id, it.width, it.height, it.mediaUri, it.clickThroughUri, it.adDetails) },
)

/**
 * Only the SourceConfig is written; the id, selections and attachment state of a SourceBase are
 * not part of the encoded form.
 */
@Serializable
@SerialName("com.bitmovin.player.core.source.SourceBase")
internal class SourceBaseSurrogate(val config: @Contextual SourceConfig)

/**
 * Decoding calls SourceBase(config), which draws a new random id and starts unattached with no
 * selections, so a decoded source is a new source with the same config.
 */
internal object SourceBaseSerializer : SurrogateSerializer<SourceBase, SourceBaseSurrogate>(
    SourceBaseSurrogate.serializer(),
    { SourceBaseSurrogate(it.config) },
    { SourceBase(it.config) },
)
