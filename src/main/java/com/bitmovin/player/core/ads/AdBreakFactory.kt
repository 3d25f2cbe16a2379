/*
 * Turns a raw ad-break map into an ImaAdBreakBase with a fresh random id and an empty VAST tag.
 * The adBreakTime string becomes a time offset and a position label, and parse failures go to the
 * callback instead of being thrown.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import java.util.Locale
import java.util.UUID

internal fun createAdBreak(
    breakData: Map<String, Any?>,
    duration: Double?,
    onConversionError: (PlayerWarningCode, String) -> Unit,
): ImaAdBreakBase = buildAdBreak(breakData, duration, onConversionError)

private fun buildAdBreak(
    adBreak: Map<String, Any?>,
    duration: Double?,
    onConversionError: (PlayerWarningCode, String) -> Unit,
): ImaAdBreakBase {
    val startTime = adBreak["adBreakTime"] as String?
    var timeOffset = 0.0
    startTime?.let {
        runCatching {
            timeOffset = it.toDouble()
        }.onFailure {
            onConversionError(PlayerWarningCode.AdvertisingGeneral, "Couldn't convert adBreakTime string to double. Value: $timeOffset")
        }
    }

    val position: String
    // 0.0 means preroll, which is also the result when adBreakTime is missing or unparsable. -1.0
    // means postroll, and its offset becomes the content duration when one is given.
    if (timeOffset == 0.0) {
        position = "pre"
    } else if (timeOffset == -1.0) {
        position = "post"
        timeOffset = duration ?: Double.MIN_VALUE
    } else {
        // Any other offset is printed with six decimals, e.g. 12.5 becomes "12.500000", and
        // Locale.ROOT keeps the dot separator.
        position = String.format(Locale.ROOT, "%f", timeOffset)
    }

    val id = UUID.randomUUID().toString()

    return ImaAdBreakBase(id, timeOffset, position, AdTag("", AdTagType.Vast))
}
