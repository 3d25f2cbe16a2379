/*
 * Defines the caption style values that CCSettings holds and turns some of them into drawing
 * values. Color wraps a free string and has named constants. Opacity, Edge, Size and FontType are
 * enums whose string values findByValue maps back, giving null for unknown strings.
 * convertColorAndOpacityToColorInt combines a Color and an Opacity into one ARGB int, and
 * FontType.toTypeface picks an Android typeface.
 */
package com.valdano.top.player.captions

import android.graphics.Typeface

/**
 * A caption color: "default", a color name ("white", "black", "red", "green", "blue", "yellow",
 * "magenta", "cyan") or a hex color "#RRGGBB".
 */
data class Color(val value: String) {
    companion object {
        val DEFAULT = Color("default")
        val WHITE = Color("white")
        val BLACK = Color("black")
        val RED = Color("red")
        val GREEN = Color("green")
        val BLUE = Color("blue")
        val YELLOW = Color("yellow")
        val MAGENTA = Color("magenta")
        val CYAN = Color("cyan")
    }
}

/**
 * The ARGB color of this color at the opacity, or null for the DEFAULT color or a value that is not
 * a color.
 */
fun Color.convertColorAndOpacityToColorInt(opacity: Opacity): Int? {
    // DEFAULT is matched by data-class equality, so a Color("default") built anywhere else also
    // returns null here.
    if (this == Color.DEFAULT) return null
    // parseColor accepts the named colors and the #RRGGBB form; any other string throws
    // IllegalArgumentException, which the catch turns into null.
    val rgb = try {
        android.graphics.Color.parseColor(value)
    } catch (e: IllegalArgumentException) {
        return null
    }
    // The opacity's alpha replaces the parsed alpha. For example, RED (0xFFFF0000) with HALF
    // (alpha 128, 0x80) keeps 0xFF0000 and gives 0x80FF0000. An alpha of 255 shifted left by 24
    // sets the sign bit, so opaque colors come out as negative Ints, which is the usual ARGB form.
    return (opacity.alpha shl 24) or (rgb and 0xFFFFFF)
}

/**
 * A caption opacity; alpha is its ARGB alpha (DEFAULT draws opaque).
 */
enum class Opacity(val value: String, val alpha: Int) {
    DEFAULT("default", 255),
    /**
     * Each alpha is its percentage of 255, rounded: 25% of 255 is 63.75, stored as 64, and 75% is
     * 191.25, stored as 191.
     */
    TRANSPARENT("0%", 0),
    SEMI_TRANSPARENT("25%", 64),
    HALF("50%", 128),
    SEMI_OPAQUE("75%", 191),
    OPAQUE("100%", 255);

    companion object {
        private val types = entries.associateBy { it.value }

        /**
         * Lookup is by exact string: "50%" finds HALF, while "50" finds nothing.
         */
        fun findByValue(value: String): Opacity? = types[value]
    }
}

enum class Edge(val value: String) {
    DEFAULT("default"),
    NONE("none"),
    UNIFORM("uniform"),
    DROP_SHADOW_LEFT("dropShadowLeft"),
    DROP_SHADOW_RIGHT("dropShadowRight"),
    RAISED("raised"),
    DEPRESSED("depressed");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): Edge? = types[value]
    }
}

/**
 * A caption font size, as a share of the renderer's default size.
 */
enum class Size(val value: String, val scale: Float) {
    /**
     * DEFAULT and NORMAL share the scale 1.0 but have different values, so they stay distinct in
     * maps while drawing at the same size.
     */
    DEFAULT("default", 1.0f),
    SMALL("50%", 0.5f),
    MEDIUM("75%", 0.75f),
    NORMAL("100%", 1.0f),
    LARGE("150%", 1.5f),
    EXTRA_LARGE("200%", 2.0f);

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): Size? = types[value]
    }
}

enum class FontType(val value: String) {
    DEFAULT("default"),
    MONOSPACE_SERIF("monospaceSerif"),
    PROPORTIONAL_SERIF("proportionalSerif"),
    MONOSPACE_SANS_SERIF("monospaceSansSerif"),
    PROPORTIONAL_SANS_SERIF("proportionalSansSerif");

    /**
     * The when covers every entry, so a new FontType entry will not compile until it is mapped
     * here. Both monospace choices give Typeface.MONOSPACE, so the serif choice has no effect for
     * monospace fonts.
     */
    fun toTypeface(): Typeface = when (this) {
        DEFAULT -> Typeface.DEFAULT
        MONOSPACE_SERIF, MONOSPACE_SANS_SERIF -> Typeface.MONOSPACE
        PROPORTIONAL_SERIF -> Typeface.SERIF
        PROPORTIONAL_SANS_SERIF -> Typeface.SANS_SERIF
    }

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): FontType? = types[value]
    }
}
