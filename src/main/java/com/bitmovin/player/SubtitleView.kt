/*
 * A plain FrameLayout that stores a caption style; this class itself never reads captionStyle.
 */
package com.bitmovin.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layer of a [PlayerView] that holds the subtitle renderer's view.
 */
class SubtitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var captionStyle: CaptionStyle? = null
}
