/*
 * Groups creative-level values; as a plain class rather than a data class, its instances compare
 * by identity.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.model.CompanionAd
import com.bitmovin.vastclient.internal.model.UniversalAdId

internal class CommonCreativeData(
    val id: String?,
    val adId: String?,
    val sequence: Int?,
    val universalAdId: List<UniversalAdId>,
    val companionAds: List<CompanionAd>
)
