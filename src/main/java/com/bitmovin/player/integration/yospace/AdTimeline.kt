/*
 * Holds the breaks in start order and answers lookups by stream time in seconds.
 */
package com.bitmovin.player.integration.yospace

/**
 * The ad breaks of a stitched stream in order, and the conversion between stream time (ads included) and
 * content time (ads left out).
 */
class AdTimeline(adBreaks: List<AdBreak>) {
    /**
     * Sorting on construction is what the first-match lookups and the early break in
     * absoluteToRelative rely on.
     */
    val adBreaks: List<AdBreak> = adBreaks.sortedBy { it.absoluteStart }

    /**
     * The break end is exclusive, so at exactly a break's end no break is current.
     */
    fun currentAdBreak(time: Double): AdBreak? = adBreaks.firstOrNull { time >= it.absoluteStart && time < it.absoluteEnd }

    fun nextAdBreak(time: Double): AdBreak? = adBreaks.firstOrNull { it.absoluteStart > time }

    /**
     * The content time of a stream time: the ads before it are left out, and a time inside a break gives the
     * content time where the break stands.
     */
    fun absoluteToRelative(time: Double): Double {
        var adTime = 0.0
        for (adBreak in adBreaks) {
            when {
                // Each break's duration is subtracted, not end minus start.
                time >= adBreak.absoluteEnd -> adTime += adBreak.duration
                // Example with breaks at 10–40 s and 100–120 s: a stream time of 50 gives 20, 25
                // gives 10, and 130 gives 80.
                time >= adBreak.absoluteStart -> return adBreak.absoluteStart - adTime
                else -> break
            }
        }
        return time - adTime
    }
}
