package com.bitmovin.player.integration.openmeasurement

import android.content.Context
import com.bitmovin.player.PlayerView
import com.bitmovin.player.integration.tub.Tub

/**
 * Holds the configurable properties of the OM SDK integration.
 *
 * @property context - needs to be set to the [Context] passed in by the wrapper SDK
 * @property player - need to be set to the [Tub] instance of the Bitmovin Player SDK.
 * @property playerView - needs to be set to the [PlayerView] instance of the Bitmovin Player SDK.
 * @property partner - needs to be set to partner name value provided by the wrapper SDK.
 * @property debug - set to `true` if you want to see OM debug logging output.
 */
data class OMAnalyticsConfiguration(
    val context: Context,
    val player: Tub,
    val playerView: PlayerView,
    val partner: String,
    val debug: Boolean = false
)
