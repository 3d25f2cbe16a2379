/*
 * Builds a media3 SubtitleView that fills its FrameLayout parent in both dimensions. An extension
 * function adds such a view as a child of the player's own SubtitleView.
 */
package com.bitmovin.player.core.adplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bitmovin.media3.ui.SubtitleView

internal fun createSubtitleView(context: Context, attrs: AttributeSet?): SubtitleView =
    SubtitleView(context, attrs).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
    }

internal fun com.bitmovin.player.SubtitleView.addSubtitleView(subtitleView: SubtitleView) = addView(subtitleView)
