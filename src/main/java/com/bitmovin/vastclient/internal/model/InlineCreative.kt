/*
 * Inline creative implementing Creative, narrowing linear to InlineLinear; both lists are
 * non-null.
 */
package com.bitmovin.vastclient.internal.model

data class InlineCreative(
    override val id: String?,
    override val adId: String?,
    override val sequence: Int?,
    override val linear: InlineLinear?,
    override val universalAdId: List<UniversalAdId>,
    override val companionAds: List<CompanionAd>
) : Creative
