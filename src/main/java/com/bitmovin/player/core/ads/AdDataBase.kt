/*
 * Holds the VAST details of one ad as an immutable value exposed through VastAdData. Every field
 * is optional and defaults to null or empty, so a loader fills in only what its manifest provides.
 * mimeType falls back to contentType when it is not given.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType
import com.bitmovin.player.api.advertising.vast.VastAdData

/**
 * The VAST data of an ad.
 */
internal data class AdDataBase(
    override val title: String? = null,
    override val adSystem: AdSystem? = null,
    override val adWrapperIds: Array<String> = emptyArray(),
    override val adWrapperSystems: List<AdSystem> = emptyList(),
    override val adWrapperCreativeIds: List<String> = emptyList(),
    override val description: String? = null,
    override val advertiser: Advertiser? = null,
    override val creative: Creative? = null,
    override val deliveryType: MediaFileDeliveryType? = null,
    override val survey: AdSurvey? = null,
    override val contentType: String? = null,
    override val bitrate: Int? = null,
    override val dealId: String? = null,
    override val traffickingParameters: String? = null,
    override val mimeType: String? = contentType,
) : VastAdData {
    /**
     * Equality compares only title, adSystem, the wrapper ids by content, creative, contentType,
     * bitrate and dealId. The array needs contentEquals because arrays compare by identity.
     */
    override fun equals(other: Any?): Boolean = other is AdDataBase && title == other.title && adSystem == other.adSystem &&
        adWrapperIds.contentEquals(other.adWrapperIds) && creative == other.creative && contentType == other.contentType &&
        bitrate == other.bitrate && dealId == other.dealId

    /**
     * Hashes only title and creative, which equals also compares, so equal values always hash
     * equally.
     */
    override fun hashCode(): Int = (title?.hashCode() ?: 0) * 31 + (creative?.hashCode() ?: 0)
}
