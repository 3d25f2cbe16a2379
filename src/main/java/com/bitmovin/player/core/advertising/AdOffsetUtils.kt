/*
 * Converts an ad item's position string to an offset in seconds, using the given value as the
 * content duration for post and percentage positions.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdItem
import java.util.regex.Pattern

internal object AdOffsetUtils {
    fun calculateOffset(item: AdItem, duration: Double?): Double? {
        // Accepts only pre, post, N% or a time such as 1:02:03.5, ignoring case; anything else
        // gives null.
        if (!Pattern.compile("pre|post|[0-9]+%|([0-9]+:)?([0-9]+:)?[0-9]+(\\.[0-9]+)?", Pattern.CASE_INSENSITIVE)
                .matcher(item.position).matches()
        ) {
            return null
        }

        return when {
            item.position.equals("post", ignoreCase = true) -> duration
            item.position.equals("pre", ignoreCase = true) -> 0.0
            // Time parts fold in base 60, so "1:30" gives 1*60+30 = 90.0.
            !item.position.endsWith("%") -> item.position.split(":")
                .takeLast(3)
                .fold(0.0) { acc, s -> acc * 60 + s.toDouble() }
            else -> item.position.dropLast(1)
                .toDouble()
                .coerceIn(0.0, 100.0)
                .div(100)
                .let { if (it == 0.0) 0.0 else duration?.times(it) }
        }
    }
}
