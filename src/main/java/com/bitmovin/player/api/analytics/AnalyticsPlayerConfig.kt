/*
 * Either Enabled, with a collector config and default metadata, or the Disabled object;
 * Player.create defaults to Disabled, so analytics stay off unless requested.
 */
package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata

/**
 * Whether a player reports to analytics, and with which config.
 */
sealed class AnalyticsPlayerConfig {
    data class Enabled @JvmOverloads constructor(
        val analyticsConfig: AnalyticsConfig,
        val defaultMetadata: DefaultMetadata = DefaultMetadata(),
    ) : AnalyticsPlayerConfig()

    object Disabled : AnalyticsPlayerConfig()
}
