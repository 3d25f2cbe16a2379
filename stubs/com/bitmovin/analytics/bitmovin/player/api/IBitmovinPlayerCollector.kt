// Stand-in for the analytics collector SDK's player collector (com.bitmovin.analytics), which no registry
// serves. Analytics is a reporting service and is not rebuilt: the stand-in keeps the attached player,
// the ids and the metadata it is given, and sends nothing.
package com.bitmovin.analytics.bitmovin.player.api

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.analytics.api.ssai.SsaiApi
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source
import java.util.UUID

interface IBitmovinPlayerCollector {
    val impressionId: String
    val userId: String
    val ssai: SsaiApi
    fun attachPlayer(player: Player)
    fun detachPlayer()
    fun sendCustomDataEvent(customData: CustomData)
    fun setCustomData(source: Source, customData: CustomData)
    fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata)

    companion object {
        // Ignores context and config and keeps only defaultMetadata, while the real collector
        // takes its license key and reporting settings from config.
        fun create(context: Context, config: AnalyticsConfig, defaultMetadata: DefaultMetadata): IBitmovinPlayerCollector =
            InMemoryCollector(defaultMetadata)
    }
}

private class InMemoryCollector(private val defaultMetadata: DefaultMetadata) : IBitmovinPlayerCollector {
    private var player: Player? = null
    private val sourceMetadata = mutableMapOf<Source, SourceMetadata>()
    override var impressionId: String = UUID.randomUUID().toString()
        private set
    override val userId: String = defaultMetadata.customUserId ?: UUID.randomUUID().toString()
    override val ssai: SsaiApi = object : SsaiApi {
        override fun adBreakStart(adBreakMetadata: Map<String, String>?) {}
        override fun adStart(adMetadata: Map<String, String>?) {}
        override fun adBreakEnd() {}
    }

    override fun attachPlayer(player: Player) {
        this.player = player
        impressionId = UUID.randomUUID().toString()
    }

    override fun detachPlayer() {
        player = null
    }

    override fun sendCustomDataEvent(customData: CustomData) {}

    override fun setCustomData(source: Source, customData: CustomData) {
        sourceMetadata[source] = (sourceMetadata[source] ?: SourceMetadata()).copy(customData = customData)
    }

    override fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata) {
        this.sourceMetadata[source] = sourceMetadata
    }
}
