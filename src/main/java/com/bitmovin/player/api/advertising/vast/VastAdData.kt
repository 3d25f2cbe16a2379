/*
 * Extends AdData with what a VAST manifest says about an ad, including the ids and systems of the
 * wrappers it passed through; those wrapper fields are non-nullable but may be empty.
 */
package com.bitmovin.player.api.advertising.vast

import com.bitmovin.player.api.advertising.AdData

/**
 * The data of an ad that a VAST manifest describes.
 */
interface VastAdData : AdData {
    val title: String?
    val description: String?
    val adSystem: AdSystem?
    val adWrapperIds: Array<String>
    val adWrapperSystems: List<AdSystem>
    val adWrapperCreativeIds: List<String>
    val advertiser: Advertiser?
    val creative: Creative?
    val deliveryType: MediaFileDeliveryType?
    val survey: AdSurvey?
    val contentType: String?
    val dealId: String?
    val traffickingParameters: String?
}
