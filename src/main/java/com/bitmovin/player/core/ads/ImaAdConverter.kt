/*
 * Maps an IMA SDK ad onto the player's own ad model: linear ads become LinearAdBase and non-linear
 * ones OverlayAdBase. Both kinds share the same detail record and the same click-through lookup.
 * When a source config is present, it supplies the media URI and decides the delivery type. A
 * click-through URL that can't be read is reported through the warning callback and left null.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.advertising.LinearAdBase
import com.bitmovin.player.core.advertising.OverlayAdBase
import com.google.ads.interactivemedia.v3.api.Ad as ImaAd

internal fun toAd(ad: ImaAd, config: SourceConfig?, onWarning: (PlayerWarningCode, String) -> Unit): Ad {
    return toAdByLinearity(ad, config, onWarning)
}

private fun toAdByLinearity(ad: ImaAd, config: SourceConfig?, onConversionError: (PlayerWarningCode, String) -> Unit): Ad {
    return if (ad.isLinear) toLinearAd(ad, config, onConversionError) else toNonLinearAd(ad, config, onConversionError)
}

private fun toLinearAd(ad: ImaAd, config: SourceConfig?, onConversionError: (PlayerWarningCode, String) -> Unit): LinearAdBase {
    // IMA reports a skip offset of -1.0 for ads that can't be skipped, and that becomes null here.
    // mediaUri is the content source URL from the config, and companion ads are always left empty.
    return LinearAdBase(
        id = ad.adId,
        width = ad.vastMediaWidth,
        height = ad.vastMediaHeight,
        duration = ad.duration,
        skipOffsetTime = if (ad.skipTimeOffset == -1.0) null else ad.skipTimeOffset,
        mediaUri = config?.url,
        clickThroughUri = extractClickThroughUrl(ad, onConversionError),
        adDetails = buildAdDetails(ad, config),
        companionAds = emptyList(),
    )
}

private fun toNonLinearAd(ad: ImaAd, config: SourceConfig?, onConversionError: (PlayerWarningCode, String) -> Unit): OverlayAdBase {
    // Overlay ads take the plain width and height instead of the VAST media dimensions, and they
    // carry no duration or skip offset.
    return OverlayAdBase(
        id = ad.adId,
        width = ad.width,
        height = ad.height,
        mediaUri = config?.url,
        clickThroughUri = extractClickThroughUrl(ad, onConversionError),
        adDetails = buildAdDetails(ad, config),
    )
}

private fun extractClickThroughUrl(ad: ImaAd, onConversionError: (PlayerWarningCode, String) -> Unit): String? {
    return try {
        // The URL is read by reflection from a field named clickThroughUrl on the ad's runtime
        // class. Any exception, including a missing field or a null value failing the cast to
        // String, yields null plus a warning.
        val field = ad::class.java.getDeclaredField("clickThroughUrl")
        field.setAccessible(true)
        field.get(ad) as String
    } catch (e: Exception) {
        onConversionError(PlayerWarningCode.AdvertisingGeneral, "Couldn't extract `clickThroughUrl` for IMA ad.")
        null
    }
}

private fun buildAdDetails(ad: ImaAd, config: SourceConfig?): AdDataBase {
    // Ad systems, advertiser and survey are filled from their first argument only, with the second
    // slot left null.
    return AdDataBase(
        title = ad.title,
        adSystem = AdSystem(ad.adSystem, null),
        adWrapperIds = ad.adWrapperIds,
        adWrapperSystems = ad.adWrapperSystems.map { AdSystem(it, null) },
        adWrapperCreativeIds = ad.adWrapperCreativeIds.toList(),
        description = ad.description,
        advertiser = Advertiser(ad.advertiserName, null),
        creative = Creative(
            ad.creativeId,
            ad.creativeAdId,
            UniversalAdId(
                ad.universalAdIdRegistry,
                ad.universalAdIdValue,
            ),
        ),
        deliveryType = if (config != null) {
            getDeliveryType(config)
        } else {
            null
        },
        survey = AdSurvey(ad.surveyUrl, null),
        contentType = ad.contentType,
        bitrate = ad.vastMediaBitrate,
        dealId = ad.dealId,
        traffickingParameters = ad.traffickingParameters,
    )
}

private fun getDeliveryType(config: SourceConfig): MediaFileDeliveryType {
    // Only progressive sources count as progressive delivery, and every other source type is
    // reported as streaming.
    return if (config.type == SourceType.Progressive) MediaFileDeliveryType.Progressive else MediaFileDeliveryType.Streaming
}
