package com.bitmovin.player.analytics.binding

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsApi
import com.bitmovin.player.api.analytics.SourceAnalyticsApi
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.plugin.Plugin

/**
 * Plugin for the player analytics integration.
 *
 * This takes care of setting/removing the player on the analytics collector based
 * on the player state and attaches the collector to [SourceAnalyticsPlugin]s when sources are added to the playlist.
 */
class PlayerAnalyticsPlugin(
    private val player: Player,
    private val analyticsCollector: PlayerContract,
) : Plugin {

    // Keep the player on the collector unless the current source has no analytics API.
    private fun syncCollectorPlayer() {
        val source = player.source
        // With no source the player is kept; with a source, only if that source exposes an
        // analytics API.
        val canCollectPlayerEvents = source == null || SourceAnalyticsApi.from(source) != null

        // Passing null detaches the player from the collector for sources without analytics.
        analyticsCollector.setPlayer(player.takeIf { canCollectPlayerEvents })
    }

    init {
        // Attached immediately, before any source event has been seen.
        analyticsCollector.setPlayer(player)

        // Attach or detach the collector on sources as they are added or removed.
        player.on(PlayerEvent.SourceAdded::class) {
            val source: Source = it.source
            // Creates a source plugin with empty metadata if the source has none, so attaching
            // always succeeds.
            source.getSourceAnalyticsPlugin().attachCollector(analyticsCollector)
        }

        player.on(PlayerEvent.SourceRemoved::class) {
            val source: Source = it.source
            // Detaching from a removed source stops further custom data updates being forwarded to
            // this collector.
            source.getSourceAnalyticsPlugin().attachCollector(null)
        }

        player.on(PlayerEvent.Active::class) {
            syncCollectorPlayer()
        }

        player.on(PlayerEvent.PlaylistTransition::class) {
            syncCollectorPlayer()
        }

        // Re-sync the player on the collector when the player becomes inactive
        player.on(PlayerEvent.Inactive::class) {
            syncCollectorPlayer()
        }

        player.on(PlayerEvent.Destroy::class) {
            // After destroy the collector holds no player reference.
            analyticsCollector.setPlayer(null)
        }
    }

    val analyticsApi: AnalyticsApi
        get() = analyticsCollector
}
