/*
 * Collects caption style choices field by field and turns them into a TextFormat. Every field
 * starts at its default marker: the DEFAULT enum constants, the string "default" for colors and -1
 * for opacities. So a bare new TextFormatBuilder().toTextFormat() asks for the stream's style
 * everywhere. Setters return the builder so that calls can be chained.
 */
package com.adobe.mediacore;

/**
 * Builds a TextFormat; whatever is not set keeps the stream's default.
 */
public class TextFormatBuilder {
    private TextFormat.Font font = TextFormat.Font.DEFAULT;
    private TextFormat.Size size = TextFormat.Size.DEFAULT;
    private TextFormat.FontEdge fontEdge = TextFormat.FontEdge.DEFAULT;
    /**
     * Colors are held as strings from the start, with Color.DEFAULT.getValue() giving "default",
     * so the setters can take any string, including a "0xRRGGBB" value.
     */
    private String fontColor = TextFormat.Color.DEFAULT.getValue();
    private String backgroundColor = TextFormat.Color.DEFAULT.getValue();
    private String fillColor = TextFormat.Color.DEFAULT.getValue();
    private String edgeColor = TextFormat.Color.DEFAULT.getValue();
    private int fontOpacity = -1;
    private int backgroundOpacity = -1;
    private int fillOpacity = -1;
    private String bottomInset = "";

    public TextFormatBuilder() {
    }

    /**
     * Sets every field at once and converts each Color to its lowercase name; a null Color here
     * throws NullPointerException. This constructor is the only way to set bottomInset.
     */
    public TextFormatBuilder(TextFormat.Font font, TextFormat.Size size, TextFormat.FontEdge fontEdge,
                             TextFormat.Color fontColor, TextFormat.Color backgroundColor, TextFormat.Color fillColor,
                             TextFormat.Color edgeColor, int fontOpacity, int backgroundOpacity, int fillOpacity,
                             String bottomInset) {
        this.font = font;
        this.size = size;
        this.fontEdge = fontEdge;
        this.fontColor = fontColor.getValue();
        this.backgroundColor = backgroundColor.getValue();
        this.fillColor = fillColor.getValue();
        this.edgeColor = edgeColor.getValue();
        this.fontOpacity = fontOpacity;
        this.backgroundOpacity = backgroundOpacity;
        this.fillOpacity = fillOpacity;
        this.bottomInset = bottomInset;
    }

    public TextFormatBuilder setFont(TextFormat.Font font) {
        this.font = font;
        return this;
    }

    public TextFormatBuilder setSize(TextFormat.Size size) {
        this.size = size;
        return this;
    }

    public TextFormatBuilder setFontEdge(TextFormat.FontEdge fontEdge) {
        this.fontEdge = fontEdge;
        return this;
    }

    public TextFormatBuilder setFontColor(String fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextFormatBuilder setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TextFormatBuilder setFillColor(String fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public TextFormatBuilder setEdgeColor(String edgeColor) {
        this.edgeColor = edgeColor;
        return this;
    }

    public TextFormatBuilder setFontOpacity(int fontOpacity) {
        this.fontOpacity = fontOpacity;
        return this;
    }

    public TextFormatBuilder setBackgroundOpacity(int backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
        return this;
    }

    public TextFormatBuilder setFillOpacity(int fillOpacity) {
        this.fillOpacity = fillOpacity;
        return this;
    }

    /**
     * Each call builds a new TextFormat from the current fields. Changing fields afterwards does
     * not alter formats already built, so one builder can produce several variants.
     */
    public TextFormat toTextFormat() {
        return new TextFormat(font, size, fontEdge, fontColor, backgroundColor, fillColor, edgeColor, fontOpacity,
                backgroundOpacity, fillOpacity, bottomInset);
    }
}
