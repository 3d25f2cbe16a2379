/*
 * Turns the system accessibility caption style and font scale into a TextFormatBuilder for the
 * media library. convertCaptionStyle starts from library defaults. When a style is given, it maps
 * the typeface through ClosedCaptionFont and the edge type through convertFontEdge. It splits each
 * ARGB color into a hex string with convertColor and an opacity percentage with convertAlpha. The
 * size always comes from the font scale, whether or not a style is present.
 */
package com.valdano.android.videoplayer.adobe.captions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.Nullable;

import com.adobe.mediacore.TextFormat;
import com.adobe.mediacore.TextFormatBuilder;

import java.util.Locale;

public class CaptionsStyleConverter {

    public static TextFormatBuilder convertCaptionStyle(@Nullable CaptioningManager.CaptionStyle camStyle, float fontScale) {

        TextFormatBuilder textFormatBuilder = new TextFormatBuilder();

        // initialize defaults
        TextFormat.Font font = TextFormat.Font.DEFAULT;
        TextFormat.Size size;
        String fontColor = TextFormat.Color.DEFAULT.getValue();
        TextFormat.FontEdge fontEdge = TextFormat.FontEdge.DEFAULT;
        String edgeColor = TextFormat.Color.DEFAULT.getValue();
        String backgroundColor = TextFormat.Color.DEFAULT.getValue();
        // An opacity of -1 stands for no explicit opacity and is kept whenever camStyle is null.
        int backgroundOpacity = -1;
        String fillColor = TextFormat.Color.DEFAULT.getValue();
        int fillOpacity = -1;
        int fontOpacity = -1;

        // With a null style, font, colors and edge stay DEFAULT and all three opacities stay -1;
        // only the size still depends on fontScale.
        if (camStyle != null) {

            font = ClosedCaptionFont.fromSystemFont(camStyle.getTypeface()).getTextFormatFont();

            // Foreground
            int rgb = camStyle.foregroundColor;
            // One ARGB int gives two settings: opaque white 0xFFFFFFFF becomes color "0xffffff"
            // and opacity 100.
            fontColor = CaptionsStyleConverter.convertColor(rgb);
            fontOpacity = CaptionsStyleConverter.convertAlpha(rgb);

            // Edge
            edgeColor = CaptionsStyleConverter.convertColor(camStyle.edgeColor);
            fontEdge = CaptionsStyleConverter.convertFontEdge(camStyle.edgeType);

            // Background
            rgb = camStyle.backgroundColor;
            backgroundColor = CaptionsStyleConverter.convertColor(rgb);
            backgroundOpacity = CaptionsStyleConverter.convertAlpha(rgb);

            // Window
            rgb = camStyle.windowColor;
            // The system window color feeds the fill settings, which the preference manager and
            // the dialog do not store.
            fillColor = CaptionsStyleConverter.convertColor(rgb);
            fillOpacity = CaptionsStyleConverter.convertAlpha(rgb);

        }

        size = CaptionsStyleConverter.convertFontScale(fontScale);

        textFormatBuilder.setFont(font);
        textFormatBuilder.setSize(size);
        textFormatBuilder.setFontColor(fontColor);
        textFormatBuilder.setFontOpacity(fontOpacity);
        textFormatBuilder.setFontEdge(fontEdge);
        textFormatBuilder.setEdgeColor(edgeColor);
        textFormatBuilder.setBackgroundColor(backgroundColor);
        textFormatBuilder.setBackgroundOpacity(backgroundOpacity);
        textFormatBuilder.setFillColor(fillColor);
        textFormatBuilder.setFillOpacity(fillOpacity);

        // The builder is returned without toTextFormat(), so the caller can still change fields
        // before building.
        return textFormatBuilder;
    }

    /**
     * Maps each system edge constant to the library edge by name, except that outline maps to
     * UNIFORM and drop shadow to DROP_SHADOW_LEFT; unspecified and unknown codes give DEFAULT.
     */
    private static TextFormat.FontEdge convertFontEdge(int systemFontEdge) {
        TextFormat.FontEdge fontEdge;

        switch (systemFontEdge) {
            case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                fontEdge = TextFormat.FontEdge.NONE;
                break;
            case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                fontEdge = TextFormat.FontEdge.UNIFORM;
                break;
            case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                fontEdge = TextFormat.FontEdge.DROP_SHADOW_LEFT;
                break;
            case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                fontEdge = TextFormat.FontEdge.RAISED;
                break;
            case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                fontEdge = TextFormat.FontEdge.DEPRESSED;
                break;
            case CaptioningManager.CaptionStyle.EDGE_TYPE_UNSPECIFIED:
                fontEdge = TextFormat.FontEdge.DEFAULT;
                break;
            default:
                fontEdge = TextFormat.FontEdge.DEFAULT;
        }

        return fontEdge;
    }

    private static TextFormat.Size convertFontScale(float scale) {

        // Ranges: below 1.0 gives SMALL, 1.0 up to but not including 1.5 gives MEDIUM, and 1.5 or
        // more gives LARGE; 1.2 gives MEDIUM.
        if (scale < 1.0f) {
            return TextFormat.Size.SMALL;
        } else if (scale >= 1.0f && scale < 1.5) {
            return TextFormat.Size.MEDIUM;
        } else if (scale >= 1.5) {
            return TextFormat.Size.LARGE;
        }

        // This is reached only when every comparison fails, which happens for NaN.
        return TextFormat.Size.DEFAULT;
    }

    private static int convertAlpha(int rgb) {
        // Color.alpha returns 0..255, which is scaled to a percentage and rounded up: 255 gives
        // 99.6, then 100; 128 gives 50; 64 gives 25; 0 gives 0.
        double alpha = Color.alpha(rgb) / 256.0 * 100.0;
        return ((int) Math.ceil(alpha));
    }

    private static String convertColor(int rgb) {
        String color = "00000000";
        try {
            // Integer.toHexString gives no leading zeros. For an opaque color the first two of its
            // eight digits are alpha and are dropped: 0xFFFF0000 gives "ffff0000", then "ff0000".
            // A string shorter than two characters, such as "0" for 0, makes substring throw, and
            // the "00000000" fallback is kept.
            color = Integer.toHexString(rgb).substring(2);
        } catch (Exception e) {
            // Color.TRANSPARENT
        }
        return "0x" + color.toLowerCase(Locale.getDefault());
    }

    /**
     * Pairs system font family names with library fonts. Several families share one library font,
     * so this mapping only runs from system to library.
     */
    private enum ClosedCaptionFont {
        DEFAULT("", TextFormat.Font.DEFAULT),
        SERIF("serif", TextFormat.Font.PROPORTIONAL_WITH_SERIFS),
        SANS_SERIF("sans-serif", TextFormat.Font.PROPORTIONAL_WITHOUT_SERIFS),
        SANS_SERIF_CONDENSED("sans-serif-condensed", TextFormat.Font.PROPORTIONAL_WITHOUT_SERIFS),
        SERIF_MONOSPACE("serif-monospace", TextFormat.Font.MONOSPACED_WITH_SERIFS),
        MONOSPACE("monospace", TextFormat.Font.MONOSPACED_WITHOUT_SERIFS),
        SANS_SERIF_MONOSPACE("sans-serif-monospace", TextFormat.Font.MONOSPACED_WITHOUT_SERIFS),
        CASUAL("casual", TextFormat.Font.CASUAL),
        CURSIVE("cursive", TextFormat.Font.CURSIVE),
        SANS_SERIF_SMALLCAPS("sans-serif-smallcaps", TextFormat.Font.SMALL_CAPITALS);

        private final String fontFamily;
        private final TextFormat.Font textFormatFont;

        ClosedCaptionFont(String fontFamily, TextFormat.Font textFormatFont) {
            this.fontFamily = fontFamily;
            this.textFormatFont = textFormatFont;
        }

        /**
         * Constants are tried in declaration order and the first equal typeface wins, so DEFAULT,
         * which is listed first, takes precedence. A null typeface or no match returns DEFAULT.
         */
        public static ClosedCaptionFont fromSystemFont(@Nullable Typeface systemTypeFace) {

            if (systemTypeFace != null) {
                ClosedCaptionFont[] closedCaptionFonts = ClosedCaptionFont.values();

                for (ClosedCaptionFont font : closedCaptionFonts) {
                    // Builds a typeface from each family with the input's style, so a match needs
                    // both family and style to agree under Typeface.equals.
                    Typeface typeface = Typeface.create(font.getFontFamily(), systemTypeFace.getStyle());

                    if (typeface.equals(systemTypeFace)) {
                        return font;
                    }
                }
            }

            return DEFAULT;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public TextFormat.Font getTextFormatFont() {
            return textFormatFont;
        }
    }
}
