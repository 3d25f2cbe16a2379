/*
 * Adds to AnalyticsApi the calls that bind a collector to a player, which may be null, and store
 * custom data and metadata per source.
 */
package com.bitmovin.player.analytics.binding

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsApi
import com.bitmovin.player.api.source.Source

/**
 * An analytics collector as the player's analytics plugins use it: it follows one player at a time
 * and keeps metadata per source.
 */
interface PlayerContract : AnalyticsApi {
    fun setPlayer(player: Player?)
    fun setCustomData(source: Source, customData: CustomData)
    fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata)
}
