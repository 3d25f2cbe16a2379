/*
 * Provides the player's concrete ad values as data classes: a linear ad, an overlay ad, an ad
 * break and an ad config. The linear and overlay ads store their own raw fields and expose them
 * under the API property names through getters, so equality, hashing and copy cover the raw
 * fields.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.LinearAd
import com.bitmovin.player.api.advertising.LinearAdUiConfig
import com.bitmovin.player.api.advertising.OverlayAd

/**
 * A linear ad in any of the forms the player reports ads in.
 */
internal interface LinearAdVariant : LinearAd

/**
 * A linear ad. Times are in seconds; [skipOffsetTime] is null for an ad that cannot be skipped.
 */
internal data class LinearAdBase(
    override val id: String?,
    override val width: Int,
    override val height: Int,
    override val duration: Double,
    val skipOffsetTime: Double?,
    val mediaUri: String?,
    val clickThroughUri: String?,
    val adDetails: AdData?,
    val companionAds: List<Ad>,
    override val uiConfig: LinearAdUiConfig? = LinearAdUiConfig(requestsUi = true),
) : LinearAdVariant {
    /**
     * Fixed to true, while OverlayAdBase returns false, so the two kinds can be told apart without
     * a type check.
     */
    override val isLinear: Boolean get() = true
    override val skippableAfter: Double? get() = skipOffsetTime
    override val mediaFileUrl: String? get() = mediaUri
    override val clickThroughUrl: String? get() = clickThroughUri
    override val data: AdData? get() = adDetails

    override fun clickThroughUrlOpened() {}
}

/**
 * An ad shown over the content.
 */
internal data class OverlayAdBase(
    override val id: String?,
    override val width: Int,
    override val height: Int,
    val mediaUri: String?,
    val clickThroughUri: String?,
    val adDetails: AdData?,
) : OverlayAd {
    /**
     * False marks this as an overlay ad, as opposed to LinearAdBase.
     */
    override val isLinear: Boolean get() = false
    override val mediaFileUrl: String? get() = mediaUri
    override val clickThroughUrl: String? get() = clickThroughUri
    override val data: AdData? get() = adDetails

    override fun clickThroughUrlOpened() {}
}

/**
 * The ads of one schedule position, played at [scheduleTime] seconds.
 */
internal data class AdBreakBase(
    override val id: String,
    override val scheduleTime: Double,
    override val ads: List<Ad>,
    override val replaceContentDuration: Double? = null,
) : AdBreak

/**
 * Carries only replaceContentDuration; VastAdLoader builds one from the ad item when the item has
 * no config yet.
 */
internal data class AdConfigBase(override val replaceContentDuration: Double? = null) : AdConfig
