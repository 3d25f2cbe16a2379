/*
 * Common properties of linear and overlay ads, with optional media URL, click-through URL and
 * data.
 */
package com.bitmovin.player.api.advertising

/**
 * An ad that the player plays or shows.
 */
interface Ad {
    val isLinear: Boolean
    val width: Int
    val height: Int
    val id: String?
    val mediaFileUrl: String?
    val clickThroughUrl: String?
    val data: AdData?
    fun clickThroughUrlOpened()
}
