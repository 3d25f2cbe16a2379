/*
 * Holds the caption drawing choices and converts them to and from a string-keyed map. toMap writes
 * each field's string value under the field's name, and fromMap reads the same keys back, so a map
 * from toMap rebuilds an equal object. Color keeps any string it is given, while the enum fields
 * go through their findByValue lookups.
 */
package com.valdano.top.player.captions

/**
 * How captions are drawn. DEFAULT values leave the choice to the renderer.
 */
data class CCSettings(
    val backgroundColor: Color = Color.DEFAULT,
    val backgroundOpacity: Opacity = Opacity.DEFAULT,
    val fontColor: Color = Color.DEFAULT,
    val fontOpacity: Opacity = Opacity.DEFAULT,
    val fontType: FontType = FontType.DEFAULT,
    val fontEdge: Edge = Edge.DEFAULT,
    val fontSize: Size = Size.DEFAULT
) {
    /**
     * Every value is a non-null String; for example, fontSize LARGE is written as "fontSize" to
     * "150%".
     */
    fun toMap(): Map<String, Any> = mapOf(
        "backgroundColor" to backgroundColor.value,
        "backgroundOpacity" to backgroundOpacity.value,
        "fontColor" to fontColor.value,
        "fontOpacity" to fontOpacity.value,
        "fontType" to fontType.value,
        "fontEdge" to fontEdge.value,
        "fontSize" to fontSize.value
    )

    /**
     * A value of the wrong type counts as missing. For example, a fontSize of 150 (a number) fails
     * the String cast, so the empty string is looked up, matches no entry and yields Size.DEFAULT.
     * A color string is kept as given and is only checked when it is drawn.
     */
    companion object {
        /**
         * Missing or unknown values become DEFAULT.
         */
        fun fromMap(data: Map<*, *>) = CCSettings(
            backgroundColor = (data["backgroundColor"] as? String)?.let { Color(it) } ?: Color.DEFAULT,
            backgroundOpacity = Opacity.findByValue(data["backgroundOpacity"] as? String ?: "") ?: Opacity.DEFAULT,
            fontColor = (data["fontColor"] as? String)?.let { Color(it) } ?: Color.DEFAULT,
            fontOpacity = Opacity.findByValue(data["fontOpacity"] as? String ?: "") ?: Opacity.DEFAULT,
            fontType = FontType.findByValue(data["fontType"] as? String ?: "") ?: FontType.DEFAULT,
            fontEdge = Edge.findByValue(data["fontEdge"] as? String ?: "") ?: Edge.DEFAULT,
            fontSize = Size.findByValue(data["fontSize"] as? String ?: "") ?: Size.DEFAULT
        )
    }
}
