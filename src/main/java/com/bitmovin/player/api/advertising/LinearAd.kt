/*
 * A linear ad adds a duration, an optional skip offset and an optional UI request.
 */
package com.bitmovin.player.api.advertising

/**
 * An ad that takes over playback for its duration (seconds).
 */
interface LinearAd : Ad {
    val duration: Double
    val skippableAfter: Double?
    val uiConfig: LinearAdUiConfig?
}
