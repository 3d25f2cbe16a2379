/*
 * Bundles the two configurations that a player with SSAI is built from.
 */
package com.bitmovin.player.integration.yospace.config

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.network.NetworkConfig

/**
 * The player's configuration and the SSAI SDK's. The player's network config always exists, so that the wrapper's
 * request and response hooks set after the player is made still reach it.
 */
data class BitmovinYospaceConfiguration(
    val playerConfiguration: PlayerConfig = PlayerConfig(),
    val velnodexConfiguration: YospaceConfiguration = YospaceConfiguration(),
) {
    init {
        // This changes the given PlayerConfig in place and keeps any NetworkConfig that was
        // already set.
        if (playerConfiguration.networkConfig == null) playerConfiguration.networkConfig = NetworkConfig()
    }
}
