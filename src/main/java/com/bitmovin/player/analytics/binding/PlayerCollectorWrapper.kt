/*
 * Adapts an IBitmovinPlayerCollector to PlayerContract and forwards custom data, metadata and
 * identifier reads straight through. The only logic is in setPlayer, which remembers the last
 * player and turns changes into attach or detach calls on the collector.
 */
package com.bitmovin.player.analytics.binding

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.analytics.api.ssai.SsaiApi
import com.bitmovin.analytics.bitmovin.player.api.IBitmovinPlayerCollector
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source

/**
 * Wrapper for the analytics collector.
 */
internal class PlayerCollectorWrapper(
    context: Context,
    config: AnalyticsConfig,
    defaultMetadata: DefaultMetadata,
) : PlayerContract {

    private val collector = IBitmovinPlayerCollector.create(context, config, defaultMetadata)

    /**
     * This is the last player handed to the collector; null means it was detached or never
     * attached.
     */
    private var player: Player? = null

    override fun setPlayer(player: Player?) {
        // Repeated calls with the same player, or null twice, return early so the collector is not
        // attached or detached again. For example, syncCollectorPlayer running on every Active
        // event attaches only once.
        if (player == this.player) return

        if (player != null) {
            collector.attachPlayer(player)
        } else {
            collector.detachPlayer()
        }

        // This is stored after the collector call, so a throwing attach or detach leaves the
        // remembered player unchanged.
        this.player = player
    }

    override val impressionId: String
        get() = collector.impressionId

    override val ssai: SsaiApi
        get() = collector.ssai

    override val userId: String
        get() = collector.userId

    override fun sendCustomDataEvent(customData: CustomData) {
        collector.sendCustomDataEvent(customData)
    }

    override fun setCustomData(source: Source, customData: CustomData) {
        collector.setCustomData(source, customData)
    }

    override fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata) {
        collector.setSourceMetadata(source, sourceMetadata)
    }
}
