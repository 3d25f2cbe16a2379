/*
 * Implemented by AudioTrack and SubtitleTrack, where id is the only required field.
 */
package com.bitmovin.player.api.media

/**
 * An audio or subtitle track.
 */
interface Track {
    val url: String?
    val label: String?
    val id: String
    val isDefault: Boolean
    val roles: List<MediaTrackRole>
}
