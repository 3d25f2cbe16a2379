/*
 * Presents a stitched ad break as the player's AdBreak. id and scheduleTime forward to identifier
 * and timeOffset, and replaceContentDuration is always null.
 */
package com.bitmovin.player.integration.yospace

/**
 * A stitched ad break, as the player's ad events carry it. Times are in seconds of the stitched stream.
 */
data class AdBreak(
    val identifier: String,
    val timeOffset: Double,
    val start: Double,
    val duration: Double,
    val end: Double,
    val adBreakPosition: AdBreakPosition,
    override val ads: MutableList<Ad>,
) : com.bitmovin.player.api.advertising.AdBreak {
    override val id: String get() = identifier
    override val scheduleTime: Double get() = timeOffset
    override val replaceContentDuration: Double? get() = null

    /**
     * Aliases of adBreakPosition, start and end. currentAd treats each ad's end as exclusive, so
     * at exactly one ad's end it returns the next ad.
     */
    val position: AdBreakPosition get() = adBreakPosition
    val absoluteStart: Double get() = start
    val absoluteEnd: Double get() = end

    /**
     * The ad playing at [time], or null between and outside the ads.
     */
    fun currentAd(time: Double): Ad? = ads.firstOrNull { time >= it.absoluteStart && time < it.absoluteEnd }
}
