package com.bitmovin.player.core.adplayer

import android.content.Context
import com.bitmovin.player.api.PlayerConfig

/**
 * Creates a [BitmovinVideoAdPlayer] on top of a newly created player.
 */
internal fun createPlayer(context: Context, playerConfig: PlayerConfig) = BitmovinVideoAdPlayer(
    PlayerFactory.createPlayer(context, playerConfig, true)
)
