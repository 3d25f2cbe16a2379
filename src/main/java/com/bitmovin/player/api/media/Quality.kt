/*
 * Implemented by AudioQuality and VideoQuality, which default bitrate to -1 when not given.
 */
package com.bitmovin.player.api.media

/**
 * One rendition of a track. Bitrates are in bits per second.
 */
interface Quality {
    val id: String
    val label: String?
    val bitrate: Int
    val codecs: String?
}
