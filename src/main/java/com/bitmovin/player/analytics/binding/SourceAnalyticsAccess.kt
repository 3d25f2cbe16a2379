/*
 * Gives every source a SourceAnalyticsPlugin on demand.
 */
package com.bitmovin.player.analytics.binding

import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.api.analytics.SourceAnalyticsApi
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.internal.extensionPoint

fun Source.getSourceAnalyticsApi(): SourceAnalyticsApi {
    return getSourceAnalyticsPlugin().asSourceAnalyticsApi
}

fun Source.getSourceAnalyticsPlugin(): SourceAnalyticsPlugin {
    // If no plugin is registered, one is created with empty SourceMetadata and registered, so
    // later calls find that same plugin.
    return extensionPoint.getPlugin(SourceAnalyticsPlugin::class)
        ?: attachSourceAnalytics(SourceMetadata())
}
