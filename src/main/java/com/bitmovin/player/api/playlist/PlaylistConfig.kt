/*
 * Playlist setup: an ordered source list plus options, both compared by value.
 */
package com.bitmovin.player.api.playlist

import com.bitmovin.player.api.source.Source

/**
 * The sources a player plays one after the other.
 */
data class PlaylistConfig @JvmOverloads constructor(
    val sources: List<Source>,
    val options: PlaylistOptions = PlaylistOptions(),
)

/**
 * preloadAllSources defaults to false.
 */
data class PlaylistOptions @JvmOverloads constructor(val preloadAllSources: Boolean = false)
