/*
 * Source-level analytics: read-only metadata plus replaceable custom data. The companion's from
 * gets it by asking the source's extension point for a SourceAnalyticsPlugin and returns that
 * lookup's result as is.
 */
package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.analytics.binding.SourceAnalyticsPlugin
import com.bitmovin.player.core.internal.extensionPoint

/**
 * The analytics metadata of a source.
 */
interface SourceAnalyticsApi {
    val metadata: SourceMetadata
    var customData: CustomData

    companion object {
        /**
         * The analytics of [source], or null when the source has none.
         */
        @JvmStatic
        fun from(source: Source): SourceAnalyticsApi? = source.extensionPoint.getPlugin(SourceAnalyticsPlugin::class)
    }
}
