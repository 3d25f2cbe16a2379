/*
 * Bridges Android's system captioning preferences and the player's caption settings. It reads the
 * user's CaptioningManager style into CCSettings. It builds Bitmovin CaptionStyle objects either
 * straight from the system style or from CCSettings with system values as fallback. It also
 * registers and removes listeners for changes to those preferences. Each function fetches the
 * CaptioningManager from the given Context again, so the object keeps no state.
 */
package com.valdano.top.player.utils

import android.content.Context
import android.view.accessibility.CaptioningManager
import com.bitmovin.player.CaptionStyle
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.Color
import com.valdano.top.player.captions.Edge
import com.valdano.top.player.captions.FontType
import com.valdano.top.player.captions.Opacity
import com.valdano.top.player.captions.Size
import com.valdano.top.player.captions.convertColorAndOpacityToColorInt

object CaptioningManagerUtils {

    fun removeListener(
        context: Context,
        listener: CaptioningManager.CaptioningChangeListener
    ) {
        (context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager)
            .removeCaptioningChangeListener(listener)
    }

    /**
     * The same listener instance must later be passed to removeListener to stop receiving changes.
     */
    fun addListener(
        context: Context,
        listener: CaptioningManager.CaptioningChangeListener
    ) {
        (context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager)
            .addCaptioningChangeListener(listener)
    }

    /**
     * The font scale is mapped to a Size. Each color is matched to a named Color first and
     * otherwise turned into a hex Color, and its opacity comes from the same color int. A color
     * the user has not set yields the DEFAULT color and opacity.
     */
    fun getSystemCaptionStyles(context: Context): CCSettings {
        val captioningManager =
            context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        val fontScale = captioningManager.fontScale
        val fontSize: Size = getFontSize(fontScale)
        val style = captioningManager.userStyle

        val bgPresent = style.hasBackgroundColor()
        val fgPresent = style.hasForegroundColor()

        // Background color, or the default if not set
        val backgroundColor = if (bgPresent) {
            getColorNamed(style.backgroundColor) ?: getColorHex(style.backgroundColor)
        } else {
            Color.DEFAULT
        }

        // Background opacity, or the default if not set
        val backgroundOpacity = if (bgPresent) {
            // Color and opacity both come from one system color int, so a single preference fills
            // two CCSettings fields.
            getOpacityFromColorInt(style.backgroundColor)
        } else {
            Opacity.DEFAULT
        }

        // The foreground color follows the same rules as the background and supplies the font
        // color and opacity.
        val fontColor = if (fgPresent) {
            getColorNamed(style.foregroundColor) ?: getColorHex(style.foregroundColor)
        } else {
            Color.DEFAULT
        }

        val fontOpacity = if (fgPresent) {
            getOpacityFromColorInt(style.foregroundColor)
        } else {
            Opacity.DEFAULT
        }

        // Edge type and typeface are converted without a presence check, unlike the colors.
        val fontEdge = getFontEdge(style.edgeType)
        val fontType = getFontType(style.typeface)

        // Arguments are positional and must follow the CCSettings constructor order.
        return CCSettings(
            backgroundColor,
            backgroundOpacity,
            fontColor,
            fontOpacity,
            fontType,
            fontEdge,
            fontSize,
            )
    }

    /**
     * Copies the system style unchanged, field for field.
     */
    fun toCaptionStyle(context: Context): CaptionStyle =
        (context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager)
            .let { manager ->
                val style = manager.userStyle
                CaptionStyle(
                    style.foregroundColor,
                    style.backgroundColor,
                    style.windowColor,
                    style.edgeType,
                    style.edgeColor,
                    style.typeface
                )
            }

    fun toCaptionStyle(context: Context, ccSettings: CCSettings): CaptionStyle =
        (context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager)
            .let { manager ->
                val style = manager.userStyle
                // Each CCSettings color combined with its opacity replaces the system color unless
                // the conversion returns null. Window and edge colors always come from the system.
                // A missing font type gives FontType.DEFAULT's typeface, not the system typeface.
                CaptionStyle(
                    ccSettings.fontColor.convertColorAndOpacityToColorInt(ccSettings.fontOpacity)
                        ?: style.foregroundColor,
                    ccSettings.backgroundColor.convertColorAndOpacityToColorInt(ccSettings.backgroundOpacity)
                        ?: style.backgroundColor,
                    style.windowColor,
                    toEdgeType(ccSettings.fontEdge),
                    style.edgeColor,
                    ccSettings.fontType?.toTypeface() ?: FontType.DEFAULT.toTypeface(),
                )
            }

    /**
     * Android has one drop-shadow edge type, so Edge.DROP_SHADOW_LEFT and DROP_SHADOW_RIGHT both
     * map to EDGE_TYPE_DROP_SHADOW and the direction is lost. Edge.DEFAULT is treated as no edge,
     * while null gives EDGE_TYPE_UNSPECIFIED.
     */
    fun toEdgeType(edge: Edge?) = when (edge) {
        null -> CaptioningManager.CaptionStyle.EDGE_TYPE_UNSPECIFIED
        Edge.DEFAULT,
        Edge.NONE -> CaptioningManager.CaptionStyle.EDGE_TYPE_NONE
        Edge.UNIFORM -> CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE
        Edge.DROP_SHADOW_LEFT,
        Edge.DROP_SHADOW_RIGHT -> CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW
        Edge.RAISED -> CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED
        Edge.DEPRESSED -> CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED
    }
}
