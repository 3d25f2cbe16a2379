/*
 * Builds the collector behind the PlayerContract interface as a PlayerCollectorWrapper, which
 * creates its own underlying collector from the same arguments.
 */
package com.bitmovin.player.analytics.binding

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata

fun createCollector(
    context: Context,
    config: AnalyticsConfig,
    defaultMetadata: DefaultMetadata,
): PlayerContract {
    return PlayerCollectorWrapper(context, config, defaultMetadata)
}
