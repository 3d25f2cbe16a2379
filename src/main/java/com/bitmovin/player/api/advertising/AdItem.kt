/*
 * Schedules an ad at a position with sources tried in turn; the vararg constructor lets callers
 * pass sources without building an array.
 */
package com.bitmovin.player.api.advertising

/**
 * A scheduled ad: its position ("pre", "post", a time such as "00:00:30" or "30", or a percentage
 * such as "25%") and the sources tried in order until one loads.
 */
class AdItem(
    val position: String = "pre",
    val sources: Array<AdSource>,
    val preloadOffset: Double = 0.0,
    val replaceContentDuration: Double? = null,
) {
    constructor(position: String, vararg sources: AdSource) : this(position, arrayOf(*sources))
}
