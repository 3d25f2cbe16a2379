/*
 * Playlist access: the list of sources and seeking to a time in one of them.
 */
package com.bitmovin.player.api.playlist

import com.bitmovin.player.api.source.Source

interface PlaylistApi {
    val sources: List<Source>
    fun seek(source: Source, time: Double)
}
