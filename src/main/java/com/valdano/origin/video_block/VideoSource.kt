/*
 * Describes the identity, access token, kind and address of a playable video.
 */
package com.valdano.origin.video_block

interface VideoSource {
    val mediaId: String
    val token: String
    val type: OriginVideoSource.Type
    val uri: String

    fun shouldUpdate(
        other: VideoSource
    ): Boolean
}
