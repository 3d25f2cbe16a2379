/*
 * Two extension functions that wire analytics into a new player or source. Each returns its
 * receiver through apply, so it can be chained as Player.create does, and each does nothing for a
 * Disabled config.
 */
package com.bitmovin.player.analytics.internal

import android.content.Context
import com.bitmovin.player.analytics.binding.attachAnalytics
import com.bitmovin.player.analytics.binding.attachSourceAnalytics
import com.bitmovin.player.analytics.binding.createCollector
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.analytics.AnalyticsSourceConfig
import com.bitmovin.player.api.source.Source

/**
 * Attaches an analytics collector to the player when the config enables analytics.
 */
fun Player.configureAnalytics(context: Context, analyticsPlayerConfig: AnalyticsPlayerConfig): Player = apply {
    if (analyticsPlayerConfig is AnalyticsPlayerConfig.Enabled) {
        // The collector is built from the license config and the default metadata, then attached
        // to this player.
        attachAnalytics(createCollector(context, analyticsPlayerConfig.analyticsConfig, analyticsPlayerConfig.defaultMetadata))
    }
}

/**
 * Gives the source its analytics metadata when the config enables analytics.
 */
fun Source.configureAnalytics(analyticsSourceConfig: AnalyticsSourceConfig): Source = apply {
    if (analyticsSourceConfig is AnalyticsSourceConfig.Enabled) {
        attachSourceAnalytics(analyticsSourceConfig.sourceMetadata)
    }
}
