/*
 * Static helpers for unit conversion, approximate equality of times and subtitle MIME type
 * inference, plus two small extensions. @JvmStatic lets Java call them as static methods.
 */
package com.bitmovin.player.core.util

import kotlin.math.abs

/**
 * Time and media helpers. toSeconds takes microseconds, toSecondsDouble milliseconds, toMillis seconds.
 */
internal object MicrosToSeconds {
    @JvmStatic
    fun toSeconds(micros: Long): Double = micros / 1_000_000.0

    @JvmStatic
    fun toSecondsDouble(millis: Long): Double = millis / 1000.0

    /**
     * Truncates toward zero: 1.9999 gives 1999.
     */
    @JvmStatic
    fun toMillis(seconds: Double): Long = (seconds * 1000).toLong()

    /**
     * Equal within a microsecond; two nulls are equal, a null and a value are not.
     */
    @JvmStatic
    fun areEqual(first: Double?, second: Double?): Boolean = when {
        // Nulls are handled first, so the subtraction never sees one. For example, 1.0 and
        // 1.0000005 count as equal, while 1.0 and 1.000002 do not.
        first == null || second == null -> first == second
        else -> abs(first - second) < 0.000001
    }

    /**
     * The subtitle MIME type that a file extension names, or null for an unknown one.
     */
    @JvmStatic
    fun inferMimeType(url: String?): String? = when (url?.substringBefore('?')?.substringAfterLast('.', "")?.lowercase()) {
        "vtt", "webvtt" -> "text/vtt"
        "srt" -> "application/x-subrip"
        "ttml", "xml", "dfxp" -> "application/ttml+xml"
        else -> null
    }
}

/**
 * The extension form of MicrosToSeconds.toMillis, with the same truncation.
 */
internal fun Double.toMillis(): Long = MicrosToSeconds.toMillis(this)

/**
 * The infix and binds tighter than ==, so this reads (this and flag) == flag and is true only when
 * every bit of flag is set. For example, 6.hasFlag(4) is true and 6.hasFlag(5) is false; a flag of
 * 0 always gives true.
 */
internal fun Int.hasFlag(flag: Int): Boolean = this and flag == flag
