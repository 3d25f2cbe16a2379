package com.bitmovin.player.api.media.thumbnail

import android.net.Uri

/**
 * A preview image for [start]..[end] (seconds): the area x, y, width, height of the image at [uri].
 */
data class Thumbnail(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: Uri,
    val text: String?,
)
