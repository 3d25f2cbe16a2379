/*
 * Holds a wrapper ad as an Ad implementation: the required vastAdTagUri string together with the
 * shared Ad fields, with its creatives typed as WrapperCreative.
 */
package com.bitmovin.vastclient.internal.model

/**
 * followAdditionalWrappers defaults to true and allowMultipleAds to false, while fallbackOnNoAd
 * has no default and must be passed, even when null.
 */
data class Wrapper(
    override val id: String?,
    override val conditionalAd: Boolean?,
    override val sequence: Int?,
    override val adSystem: AdSystem,
    override val impressions: MutableList<Impression>,
    override val errors: MutableList<String>,
    override val pricing: Pricing?,
    override val creatives: MutableList<WrapperCreative>,
    val vastAdTagUri: String,
    val followAdditionalWrappers: Boolean = true,
    val allowMultipleAds: Boolean = false,
    val fallbackOnNoAd: Boolean?,
    override val adType: AdType?,
    override val viewableImpression: ViewableImpression?,
    override val adVerifications: MutableList<Verification>,
    override val adParameters: AdParameters?,
) : Ad
