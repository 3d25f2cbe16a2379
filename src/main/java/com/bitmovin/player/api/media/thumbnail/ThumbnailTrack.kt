package com.bitmovin.player.api.media.thumbnail

/**
 * A WebVTT file of thumbnails.
 */
data class ThumbnailTrack(val url: String)
