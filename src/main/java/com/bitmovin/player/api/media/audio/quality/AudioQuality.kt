/*
 * An audio rendition as a data class; bitrates not given stay at -1.
 */
package com.bitmovin.player.api.media.audio.quality

import com.bitmovin.player.api.media.Quality

/**
 * id comes first, so Java can call AudioQuality(id) and get -1 for all three bitrates.
 */
data class AudioQuality @JvmOverloads constructor(
    override val id: String,
    override val label: String? = null,
    override val bitrate: Int = -1,
    val averageBitrate: Int = -1,
    val peakBitrate: Int = -1,
    override val codecs: String? = null,
) : Quality
