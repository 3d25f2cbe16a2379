/*
 * Linear data for wrappers: tracking events plus optional video clicks, which default to null.
 */
package com.bitmovin.vastclient.internal.model

data class WrapperLinear(
    override val trackingEvents: MutableList<TrackingEvent>,
    override val videoClicks: VideoClicks? = null,
) : Linear
