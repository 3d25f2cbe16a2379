/*
 * Per-player analytics session: its ids, inserted-ad reporting and one-off custom data events.
 */
package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.ssai.SsaiApi

/**
 * The analytics session of a player.
 */
interface AnalyticsApi {
    val impressionId: String
    val userId: String
    val ssai: SsaiApi
    fun sendCustomDataEvent(customData: CustomData)
}
