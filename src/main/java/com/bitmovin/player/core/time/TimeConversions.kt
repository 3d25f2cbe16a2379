/*
 * Extension properties that convert between seconds and microseconds; secondsToMicros truncates
 * toward zero.
 */
package com.bitmovin.player.core.time

/**
 * Seconds as whole microseconds, e.g. 2.5 gives 2_500_000.
 */
internal val Double.secondsToMicros: Long
    get() = (this * 1_000_000).toLong()

/**
 * Example: 2_500_000 gives 2.5.
 */
internal val Long.microsToSeconds: Double
    get() = this / 1_000_000.0
