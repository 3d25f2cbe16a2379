/*
 * Holds a time span bounded by a start and an end value.
 */
package com.bitmovin.player.integration.tub

internal data class TimeRange(
    val start: Double,
    val end: Double,
)
