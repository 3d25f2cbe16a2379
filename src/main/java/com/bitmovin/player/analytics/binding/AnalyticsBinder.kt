/*
 * Wires analytics into player and source creation. createPlayer and createSource build the
 * instance and pass it to configureAnalytics with an Enabled analytics config. attachAnalytics and
 * attachSourceAnalytics build a plugin, register it on the object's extensionPoint and return it
 * so callers can keep a reference. The player plugin receives the collector. The source plugin
 * receives metadata plus the source's own event emitter.
 */
package com.bitmovin.player.analytics.binding

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.analytics.internal.configureAnalytics
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.analytics.AnalyticsSourceConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.internal.extensionPoint

/**
 * Create a player instance + analytics collector.
 */
fun createPlayer(
    context: Context,
    playerConfig: PlayerConfig,
    analyticsConfig: AnalyticsConfig,
    defaultMetadata: DefaultMetadata,
): Player {
    // The context is passed twice, once to build the player and once to configureAnalytics, and
    // the configured result is what gets returned.
    return Player.create(context, playerConfig)
        .configureAnalytics(
            context = context,
            analyticsPlayerConfig = AnalyticsPlayerConfig.Enabled(analyticsConfig, defaultMetadata),
        )
}

/**
 * Create a source instance with analytics metadata.
 */
fun createSource(
    sourceConfig: SourceConfig,
    sourceMetadata: SourceMetadata,
): Source {
    return Source.create(sourceConfig)
        .configureAnalytics(AnalyticsSourceConfig.Enabled(sourceMetadata))
}

/**
 * Attach a [PlayerAnalyticsPlugin] with the given collector to the player.
 */
fun Player.attachAnalytics(analyticsCollector: PlayerContract): PlayerAnalyticsPlugin {
    val plugin = PlayerAnalyticsPlugin(this, analyticsCollector)
    // playerAnalyticsPlugin in PlayerAnalyticsAccess looks the plugin up through this same
    // extension point.
    this.extensionPoint.addPlugin(plugin)
    return plugin
}

/**
 * Configure analytics for the source.
 * This attaches a new [SourceAnalyticsPlugin] with given [sourceMetadata].
 */
fun Source.attachSourceAnalytics(sourceMetadata: SourceMetadata): SourceAnalyticsPlugin {
    // The source's emitter is handed over so the plugin can raise a warning on Load when metadata
    // is set but no collector is attached.
    val plugin = SourceAnalyticsPlugin(this, sourceMetadata, this.extensionPoint.eventEmitter)
    this.extensionPoint.addPlugin(plugin)
    return plugin
}
