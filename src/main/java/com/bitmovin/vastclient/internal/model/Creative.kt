/*
 * Lists what inline and wrapper creatives share: identifiers, order, the linear part and
 * companions.
 */
package com.bitmovin.vastclient.internal.model

/**
 * A Creative element; linear is null for a creative that holds only companions.
 */
interface Creative {
    val id: String?
    val adId: String?
    val sequence: Int?
    val linear: Linear?
    val universalAdId: List<UniversalAdId>
    val companionAds: List<CompanionAd>
}
