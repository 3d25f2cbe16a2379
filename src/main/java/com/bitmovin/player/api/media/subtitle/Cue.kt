package com.bitmovin.player.api.media.subtitle

import android.graphics.Bitmap
import android.text.Spanned

/**
 * A subtitle cue shown from [start] to [end] (seconds).
 */
data class Cue @JvmOverloads constructor(
    val start: Double,
    val end: Double,
    val text: String? = null,
    val styledText: Spanned? = null,
    val html: String? = null,
    val image: Bitmap? = null,
)
