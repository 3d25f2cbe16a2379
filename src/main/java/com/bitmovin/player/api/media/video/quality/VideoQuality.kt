/*
 * A video rendition as a data class; every numeric field not given stays -1.
 */
package com.bitmovin.player.api.media.video.quality

import com.bitmovin.player.api.media.Quality

/**
 * Only id is required, so VideoQuality(id) yields bitrates, frame rate, width and height all -1.
 */
data class VideoQuality @JvmOverloads constructor(
    override val id: String,
    override val label: String? = null,
    override val bitrate: Int = -1,
    val averageBitrate: Int = -1,
    val peakBitrate: Int = -1,
    override val codecs: String? = null,
    val frameRate: Float = -1f,
    val width: Int = -1,
    val height: Int = -1,
) : Quality
