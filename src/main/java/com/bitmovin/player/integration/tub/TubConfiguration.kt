package com.bitmovin.player.integration.tub

import android.content.Context
import com.bitmovin.player.PlayerView
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreMetadata
import com.bitmovin.player.integration.yospace.config.BitmovinYospaceConfiguration
import com.ralranex.top.mux.MuxConfig

/**
 * Bitmovin Configuration.
 * @property context The context from the activity or application context.
 * @property bitmovinVelnodexConfiguration The velnodex configuration for the player.
 * @property isDebug Enables debug mode.
 * @property customAdInterruptCutoff Cutoff for custom ad interruption handling. Default = 2000.
 * @property suppressAnalytics to suppress bitmovin analytics. Default = null.
 * @property playerView Callers player view.
 * @property playerViewPip Callers picture in picture player view.
 * @property refreshDrmToken Token used for refreshing DRM.
 * @property muxConfig optional mux configuration.
 */
data class TubConfiguration (
    val context: Context,
    val bitmovinVelnodexConfiguration: BitmovinYospaceConfiguration,
    val isDebug: Boolean = false,
    val customAdInterruptCutoff: Long = 2000,
    val customAdInterruptHandler: Boolean = false,
    val suppressAnalytics: Boolean? = null,
    var playerView: PlayerView? = null,
    var playerViewPip: PlayerView? = null,
    val refreshDrmToken: String? = null,
    var comScoreMetadata: ComScoreMetadata? = null,
    var comScoreConfiguration: ComScoreConfiguration? = null,
    var muxConfig: MuxConfig? = null,
    var bitmovinAnalytics: BitmovinAnalyticsConfig? = null
)
