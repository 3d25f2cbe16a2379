/*
 * Linear content with required duration, media and caption files; skipoffset and videoClicks
 * default null.
 */
package com.bitmovin.vastclient.internal.model

data class InlineLinear(
    val duration: Double,
    val mediaFiles: List<MediaFile>,
    val closedCaptionFiles: List<ClosedCaptionFile>,
    override val trackingEvents: List<TrackingEvent>,
    val skipoffset: Double? = null,
    override val videoClicks: VideoClicks? = null
) : Linear
