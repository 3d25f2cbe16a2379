package com.bitmovin.player.core.store

/**
 * The player's store, under the name the ad player uses.
 */
internal typealias Store = com.bitmovin.player.core.state.PlaybackSession
