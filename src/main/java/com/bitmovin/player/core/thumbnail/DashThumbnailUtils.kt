/*
 * Helpers for DASH thumbnails that read a representation's tile grid from its essential properties
 * and test whether a time falls inside a period.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.media3.common.C
import com.bitmovin.media3.exoplayer.dash.manifest.Representation
import com.bitmovin.player.core.parsing.TileLayoutParser
import com.bitmovin.player.core.util.MicrosToSeconds

internal object DashThumbnailUtils {

    private val schemeIdUris = listOf(
        "http://dashif.org/thumbnail_tile",
        "http://dashif.org/guidelines/thumbnail_tile",
    )

    fun getTileLayout(representation: Representation) = parseTileLayout(representation)

    /**
     * Uses the first essential property whose scheme is in the list; the parser's first and last
     * numbers become columns and rows, and a missing property or null parse result gives 1x1.
     */
    private fun parseTileLayout(
        representation: Representation,
    ): Pair<Int, Int> =
        representation.essentialProperties.firstOrNull {
            it.schemeIdUri in schemeIdUris
        }?.value?.let { TileLayoutParser.parse(it) }?.let {
            it.first().toInt() to it.last().toInt()
        } ?: (1 to 1) // Default to 1x1 tile layout.

    fun isTimeInPeriod(time: Double, periodStartSeconds: Double, periodDurationUs: Long): Boolean =
        checkTimeInPeriod(time, periodStartSeconds, periodDurationUs)

    /**
     * Both bounds are inclusive and an unset duration leaves the period open-ended; start 300s
     * with duration 60s accepts times 300 through 360.
     */
    private fun checkTimeInPeriod(time: Double, periodStartSeconds: Double, periodDurationUs: Long): Boolean {
        return time >= periodStartSeconds &&
            (periodDurationUs == C.TIME_UNSET || time <= periodStartSeconds + MicrosToSeconds.toSeconds(periodDurationUs))
    }
}
