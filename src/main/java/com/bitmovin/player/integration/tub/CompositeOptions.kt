package com.bitmovin.player.integration.tub

import com.bitmovin.player.PlayerView
import com.bitmovin.player.integration.yospace.config.BitmovinYospaceConfiguration

/**
 * What a Tub is made with besides its context: the player's and the SSAI SDK's configuration, debug logging and
 * the view that shows it.
 */
data class CompositeOptions(
    val bitmovinVelnodexConfiguration: BitmovinYospaceConfiguration = BitmovinYospaceConfiguration(),
    val isDebug: Boolean = false,
    val playerView: PlayerView? = null,
)
