/*
 * Linear ad progress marks; percentage is a fraction, 0.5 meaning halfway.
 */
package com.bitmovin.player.api.advertising

/**
 * Progress marks of a linear ad, with their share of the ad's duration.
 */
enum class AdQuartile(val percentage: Double) {
    FirstQuartile(0.25),
    MidPoint(0.5),
    ThirdQuartile(0.75),
}
