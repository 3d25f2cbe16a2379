/*
 * A scheduled ad break that is also an AdConfig.
 */
package com.bitmovin.player.api.advertising

/**
 * A group of ads played at one time of the content (seconds).
 */
interface AdBreak : AdConfig {
    val id: String
    val scheduleTime: Double
    val ads: List<Ad>
}
