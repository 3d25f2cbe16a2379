/*
 * Immutable inline ad that implements Ad and adds fields of its own: a required title, plus
 * optional description, ad serving id, advertiser and expires value. The list fields are non-null
 * and may be empty; other optional values are null when absent.
 */
package com.bitmovin.vastclient.internal.model

data class InLine(
    override val id: String?,
    override val conditionalAd: Boolean?,
    override val sequence: Int?,
    override val adSystem: AdSystem,
    override val errors: List<String>,
    override val pricing: Pricing?,
    override val impressions: List<Impression>,
    override val creatives: List<InlineCreative>,
    val adTitle: String,
    val description: String?,
    override val adType: AdType?,
    override val viewableImpression: ViewableImpression?,
    override val adVerifications: List<Verification>,
    val adServingId: String?,
    val advertiser: Advertiser?,
    val expires: Int?,
    override val adParameters: AdParameters?
) : Ad
