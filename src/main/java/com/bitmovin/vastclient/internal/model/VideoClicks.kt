/*
 * Groups an optional click-through with mutable lists of click trackings and custom clicks.
 */
package com.bitmovin.vastclient.internal.model

data class VideoClicks(
    val clickThrough: ClickThrough?,
    val clickTrackings: MutableList<ClickTracking>,
    val customClicks: MutableList<CustomClick>,
)
