/*
 * Turns the system captioning preferences' raw values (ARGB ints, edge constants, typefaces, font
 * scale) into caption setting types; named colors are keyed by RGB with alpha masked off, so red
 * at any alpha still maps to RED.
 */
package com.valdano.top.player.utils

import android.graphics.Typeface
import android.view.accessibility.CaptioningManager
import com.valdano.top.player.captions.Color
import com.valdano.top.player.captions.Edge
import com.valdano.top.player.captions.FontType
import com.valdano.top.player.captions.Opacity
import com.valdano.top.player.captions.Size

/**
 * The caption settings' values of the system's captioning preferences (see CaptioningManagerUtils).
 */
private val namedColors = listOf(Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN)
    .associateBy { android.graphics.Color.parseColor(it.value) and 0xFFFFFF }

/**
 * The size nearest to the system's font scale.
 */
internal fun getFontSize(fontScale: Float): Size =
    Size.entries.filter { it != Size.DEFAULT }.minBy { Math.abs(it.scale - fontScale) }

/**
 * The named color of an ARGB color, whatever its alpha, or null.
 */
internal fun getColorNamed(color: Int): Color? = namedColors[color and 0xFFFFFF]

/**
 * Builds a hex color from the RGB part alone, e.g. 0xCC336699 gives #336699;
 * getOpacityFromColorInt handles the alpha separately.
 */
internal fun getColorHex(color: Int): Color = Color(String.format("#%06X", color and 0xFFFFFF))

/**
 * The opacity nearest to an ARGB color's alpha.
 */
internal fun getOpacityFromColorInt(color: Int): Opacity =
    Opacity.entries.filter { it != Opacity.DEFAULT }.minBy { Math.abs(it.alpha - (color ushr 24)) }

/**
 * Maps the system edge types onto caption edges, the outline becoming UNIFORM and the drop shadow
 * DROP_SHADOW_RIGHT; any other value falls back to DEFAULT.
 */
internal fun getFontEdge(edgeType: Int): Edge = when (edgeType) {
    CaptioningManager.CaptionStyle.EDGE_TYPE_NONE -> Edge.NONE
    CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE -> Edge.UNIFORM
    CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW -> Edge.DROP_SHADOW_RIGHT
    CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED -> Edge.RAISED
    CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED -> Edge.DEPRESSED
    else -> Edge.DEFAULT
}

/**
 * Only the three standard typeface constants match, by equality, so a null or custom typeface
 * yields DEFAULT.
 */
internal fun getFontType(typeface: Typeface?): FontType = when (typeface) {
    Typeface.MONOSPACE -> FontType.MONOSPACE_SANS_SERIF
    Typeface.SERIF -> FontType.PROPORTIONAL_SERIF
    Typeface.SANS_SERIF -> FontType.PROPORTIONAL_SANS_SERIF
    else -> FontType.DEFAULT
}
