package com.bitmovin.vastclient.internal.model

/**
 * A Companion element; each resource is null when the companion lacks that kind.
 */
data class CompanionAd(
    val id: String?,
    val width: Int,
    val height: Int,
    val staticResource: String?,
    val htmlResource: String?,
    val iFrameResource: String?,
    val clickThrough: String?,
    val clickTrackings: List<String>,
    val trackingEvents: List<TrackingEvent>
)
