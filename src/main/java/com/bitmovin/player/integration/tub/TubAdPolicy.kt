/*
 * Immutable ad policy pairing a trap duration with whether watched ads are skipped.
 */
package com.bitmovin.player.integration.tub

data class TubAdPolicy(
    val trapDuration: Int,
    val skipWatchedAds: Boolean
)
