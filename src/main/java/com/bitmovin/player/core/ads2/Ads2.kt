/*
 * Declares the read-only shapes of an ad break and its linear ads. An implementation only reports
 * values, apart from reacting when its click-through URL is opened.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.LinearAdUiConfig

/**
 * A linear ad of a server-side ad break, with the pixels to call while it plays.
 */
internal interface LinearAd {
    val width: Int
    val height: Int
    val duration: Double
    val isLinear: Boolean
    val id: String
    val skippableAfter: Double?
    val mediaFileUrl: String?
    val clickThroughUrl: String?
    val data: AdData?
    val uiConfig: LinearAdUiConfig?
    val trackingPixel: List<String>
    fun clickThroughUrlOpened()
}

/**
 * A server-side ad break at [scheduleTime] seconds.
 */
internal interface AdMetadata {
    val id: String
    val scheduleTime: Double
    val ads: List<LinearAd>
    val replaceContentDuration: Double?
}
