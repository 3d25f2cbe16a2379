/*
 * Represents a wrapper's creative as a Creative whose optional linear part is typed as
 * WrapperLinear.
 */
package com.bitmovin.vastclient.internal.model

data class WrapperCreative(
    override val id: String?,
    override val adId: String?,
    override val sequence: Int?,
    override val linear: WrapperLinear?,
    override val universalAdId: MutableList<UniversalAdId>,
    override val companionAds: MutableList<CompanionAd>
) : Creative
