/*
 * Presents an SSAI advert as the player's LinearAd so that player events can carry it. Most
 * LinearAd members come straight from constructor values, and the rest return fixed values.
 * absoluteStart and absoluteEnd equal start and end and are what AdBreak.currentAd compares
 * against.
 */
package com.bitmovin.player.integration.yospace

import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.LinearAd
import com.bitmovin.player.api.advertising.LinearAdUiConfig
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.velnodex.admanagement.XmlNode

/**
 * An advert of a stitched ad break, as the player's ad events carry it. Times are in seconds of the stitched
 * stream (ads included).
 */
data class Ad(
    val identifier: String?,
    val creativeId: String?,
    val sequence: Int,
    val timeOffset: Double,
    val start: Double,
    override val duration: Double,
    val getPlayerTime: Double,
    val end: Double,
    val adSystem: AdSystem,
    val adTitle: String?,
    val advertiser: String?,
    val isVelnodexDelivered: Boolean,
    val isVelnodexFillerAd: Boolean,
    val velnodexExtensions: XmlNode?,
    val velnodexExtensionContent: List<XmlNode>,
    val velnodexAdVerifications: List<YospaceAdVerification>,
    val companionAds: List<CompanionAd>,
    override val isLinear: Boolean,
    override val clickThroughUrl: String,
    val videoFileUrl: String?,
) : LinearAd {
    /**
     * These forward to identifier and videoFileUrl, and both can be null.
     */
    override val id: String? get() = identifier
    override val mediaFileUrl: String? get() = videoFileUrl
    /**
     * These always report zero size and null ad data, skip offset and UI config.
     */
    override val width: Int get() = 0
    override val height: Int get() = 0
    override val data: AdData? get() = null
    override val skippableAfter: Double? get() = null
    override val uiConfig: LinearAdUiConfig? get() = null

    val absoluteStart: Double get() = start
    val absoluteEnd: Double get() = end

    /**
     * The click-through is tracked by the SSAI session (Tub.onLinearClickThrough), not here.
     */
    override fun clickThroughUrlOpened() {}
}
