/*
 * One media file of a linear ad; the mapper sets a missing width or height to 0.
 */
package com.bitmovin.vastclient.internal.model

data class MediaFile(
    val url: String,
    val delivery: String,
    val type: String,
    val width: Int,
    val height: Int,
    val bitrate: Int?,
    val id: String?
)
