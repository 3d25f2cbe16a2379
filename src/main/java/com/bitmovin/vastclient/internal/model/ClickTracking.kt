/*
 * A URL pinged when the video is clicked, with an optional ID.
 */
package com.bitmovin.vastclient.internal.model

data class ClickTracking(val url: String, val id: String?)
