/*
 * An audio track as a data class, compared by value over all six fields.
 */
package com.bitmovin.player.api.media.audio

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.Track

data class AudioTrack @JvmOverloads constructor(
    override val url: String? = null,
    override val label: String? = null,
    override val id: String,
    override val isDefault: Boolean = false,
    val language: String? = null,
    override val roles: List<MediaTrackRole> = emptyList(),
) : Track
