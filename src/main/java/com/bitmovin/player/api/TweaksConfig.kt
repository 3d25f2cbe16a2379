package com.bitmovin.player.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Settings for special cases. Times are in seconds.
 */
@Parcelize
data class TweaksConfig @JvmOverloads constructor(
    var timeChangedInterval: Double = 0.2,
    var languagePropertyNormalization: Boolean = true,
    var localDynamicDashWindowUpdateInterval: Double? = null,
    var useFiletypeExtractorFallbackForHls: Boolean = false,
    var useDrmSessionForClearPeriods: Boolean = false,
    var useDrmSessionForClearSources: Boolean = false,
    var shouldApplyTtmlRegionWorkaround: Boolean = true,
    var devicesThatRequireSurfaceWorkaround: List<DeviceDescription> = emptyList(),
    var enableImageMediaPlaylistThumbnailParsingForLive: Boolean = false,
    var discardAdsWhileCasting: Boolean = false,
    var preferSoftwareDecodingForAds: Boolean = false,
    var preferSoftwareDecoding: Boolean = false,
    var allowChunklessPreparationForHls: Boolean = false,
    var allowChunklessPreparationForHlsStreamingAds: Boolean = true,
    var enableFrameAboutToBeRenderedEvent: Boolean = false,
    var minForwardBufferLevelForQualityIncrease: Double? = null,
    var maxForwardBufferLevelForQualityDecrease: Double? = null,
    var bandwidthFractionAvailableToUse: Float? = null,
    var enableMainContentDecodingDuringAds: Boolean = true,
    var enableMainContentVideoCodecInitializationFallback: Boolean = true,
    var enableMainContentAudioCodecInitializationFallback: Boolean = true,
    var enableAdContentVideoCodecInitializationFallback: Boolean = true,
    var enableAdContentAudioCodecInitializationFallback: Boolean = true,
    var assumeEmsgMetadataForHlsChunklessPreparations: Boolean = false,
    var forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason> = emptySet(),
    var releasePlayerTimeout: Double? = null,
    var detachSurfaceTimeout: Double? = null,
    var disableAudioTracksWhileInBackground: Boolean = false,
    var disableVideoTracksWhileInBackground: Boolean = false,
    var loadErrorFallbackConfig: LoadErrorFallbackConfig? = null,
    var reuseAdsLoaderAcrossImaAds: Boolean = false,
    var bandwidthMeterType: BandwidthMeterType = BandwidthMeterType.Default(),
) : Parcelable
