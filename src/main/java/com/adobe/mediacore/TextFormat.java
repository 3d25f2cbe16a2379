/*
 * Holds one unchangeable set of caption style choices, plus the lowercase names the native side
 * reads for each enum choice. Font, size and edge are kept as enums, but colors are kept as
 * strings, so a color can be either a Color's getValue or a hex string. Outside this package, only
 * TextFormatBuilder.toTextFormat can create one, because the constructor is package-private.
 */
package com.adobe.mediacore;

import java.util.Locale;

/**
 * Closed caption style. Colors are a Color value or a "0xRRGGBB" string, opacities a percentage
 * (-1 for the stream's own), and each enum's value is the name the native player reads.
 */
public class TextFormat {
    public enum Font {
        DEFAULT, MONOSPACED_WITH_SERIFS, PROPORTIONAL_WITH_SERIFS, MONOSPACED_WITHOUT_SERIFS,
        PROPORTIONAL_WITHOUT_SERIFS, CASUAL, CURSIVE, SMALL_CAPITALS;

        public String getValue() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum Size {
        DEFAULT, SMALL, MEDIUM, LARGE;

        public String getValue() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum FontEdge {
        DEFAULT, NONE, RAISED, DEPRESSED, UNIFORM, DROP_SHADOW_LEFT, DROP_SHADOW_RIGHT;

        public String getValue() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum Color {
        DEFAULT, BLACK, BLUE, CYAN, GREEN, MAGENTA, RED, WHITE, YELLOW;

        public String getValue() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final Font font;
    private final Size size;
    private final FontEdge fontEdge;
    private final String fontColor;
    private final String backgroundColor;
    private final String fillColor;
    private final String edgeColor;
    private final int fontOpacity;
    private final int backgroundOpacity;
    private final int fillOpacity;
    private final String bottomInset;

    /**
     * Values arrive already converted, with colors as strings and opacities as percentages or -1,
     * and they are stored without checks.
     */
    TextFormat(Font font, Size size, FontEdge fontEdge, String fontColor, String backgroundColor, String fillColor,
               String edgeColor, int fontOpacity, int backgroundOpacity, int fillOpacity, String bottomInset) {
        this.font = font;
        this.size = size;
        this.fontEdge = fontEdge;
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
        this.fillColor = fillColor;
        this.edgeColor = edgeColor;
        this.fontOpacity = fontOpacity;
        this.backgroundOpacity = backgroundOpacity;
        this.fillOpacity = fillOpacity;
        this.bottomInset = bottomInset;
    }

    public Font getFont() {
        return font;
    }

    public Size getSize() {
        return size;
    }

    public FontEdge getFontEdge() {
        return fontEdge;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getEdgeColor() {
        return edgeColor;
    }

    public int getFontOpacity() {
        return fontOpacity;
    }

    public int getBackgroundOpacity() {
        return backgroundOpacity;
    }
}
