/*
 * Lists the fields that inline and wrapper ads share, so callers can read them without knowing
 * which kind they hold. The mapper fills errors with URL strings.
 */
package com.bitmovin.vastclient.internal.model

/**
 * One Ad element of a VAST response: an InLine ad, or a Wrapper that points to another response.
 */
sealed interface Ad {
    val id: String?
    val conditionalAd: Boolean?
    val sequence: Int?
    val adSystem: AdSystem
    val errors: List<String>
    val pricing: Pricing?
    val impressions: List<Impression>
    val creatives: List<Creative>
    val adType: AdType?
    val viewableImpression: ViewableImpression?
    val adVerifications: List<Verification>
    val adParameters: AdParameters?
}
