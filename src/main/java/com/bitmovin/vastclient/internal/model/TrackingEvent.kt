package com.bitmovin.vastclient.internal.model

/**
 * A Tracking element: the event name, its URL and, for progress events, the offset.
 */
data class TrackingEvent(val event: String, val url: String, val offset: String? = null)
