package com.bitmovin.player

import android.graphics.Typeface

/**
 * How subtitles are drawn: colors as ARGB ints, the edge type as CaptioningManager.CaptionStyle
 * defines it, and the typeface (null for the default).
 */
data class CaptionStyle(
    val foregroundColor: Int,
    val backgroundColor: Int,
    val windowColor: Int,
    val edgeType: Int,
    val edgeColor: Int,
    val typeface: Typeface?,
)
