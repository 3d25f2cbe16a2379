/*
 * Lets inline and wrapper linear parts be read the same way.
 */
package com.bitmovin.vastclient.internal.model

/**
 * The part of a Linear element that inline and wrapper creatives share.
 */
interface Linear {
    val trackingEvents: List<TrackingEvent>
    val videoClicks: VideoClicks?
}
