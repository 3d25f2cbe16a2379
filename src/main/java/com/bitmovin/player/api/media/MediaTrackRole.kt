package com.bitmovin.player.api.media

/**
 * A role of a track, such as a DASH Role descriptor.
 */
data class MediaTrackRole @JvmOverloads constructor(val schemeIdUri: String, val value: String? = null, val id: String? = null)
