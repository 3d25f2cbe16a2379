/*
 * Enabled carries source metadata, empty by default; Source.configureAnalytics attaches it, and
 * Disabled does nothing.
 */
package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.SourceMetadata

/**
 * Whether a source reports to analytics, and with which metadata.
 */
sealed class AnalyticsSourceConfig {
    data class Enabled @JvmOverloads constructor(val sourceMetadata: SourceMetadata = SourceMetadata()) : AnalyticsSourceConfig()

    object Disabled : AnalyticsSourceConfig()
}
