/*
 * A date range entry whose type is always "DATERANGE"; end, duration and planned duration are each
 * optional, and extra attributes stay as strings.
 */
package com.bitmovin.player.api.metadata.daterange

import com.bitmovin.player.api.metadata.Metadata

/**
 * An HLS EXT-X-DATERANGE tag. Times are in seconds.
 */
data class DateRangeMetadata(
    val id: String,
    val classLabel: String?,
    val startDate: Double,
    val endDate: Double?,
    val duration: Double?,
    val plannedDuration: Double?,
    val endOnNext: Boolean,
    val attributes: Map<String, String>,
) : Metadata.Entry {
    /**
     * A getter returning a constant, not a stored field.
     */
    override val type: String get() = "DATERANGE"
}
