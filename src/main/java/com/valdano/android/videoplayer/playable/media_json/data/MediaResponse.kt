/*
 * Holds a media lookup response in the shape Gson deserializes it into: a top-level record with
 * nested types for errors, per-entry stream details, segments, metadata and captions. Every
 * property is nullable, so readers must handle absent fields.
 */
package com.valdano.android.videoplayer.playable.media_json.data

import com.google.gson.annotations.SerializedName

internal data class MediaResponse(
    val mediaId: String?,
    val network: String?,
    val type: String?,
    @SerializedName("media") val platforms: Map<String, Map<String, DrmInfo>>?,
    val airingIds: List<String>?,
    val error: Error?
) {
    data class Error(
        val code: Int?,
        val error: String?
    )

    data class DrmInfo(
        val url: String?,
        val secureUrl: String?,
        val assetId: String?,
        val adType: String?,
        val contentSegments: List<ContentSegment>?,
        val playlistProtection: String?,
        val totalRuntime: Double?,
        val captions: List<Caption>?,
        val contentMetadata: List<ContentMetadata>?,
        val isAVMUX: Boolean?
    )

    data class ContentSegment(
        val segmentIdx: Int?,
        val start: Double?,
        val duration: Double?
    )

    data class ContentMetadata(
        val type: String?,
        val start: Double?,
        val duration: Double?
    )

    data class Caption(
        val type: String?,
        val location: String?,
        val language: String?
    )
}
