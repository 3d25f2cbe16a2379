/*
 * Maps each stream format, and in nested enums each video and audio container, to its MIME type
 * string, read through value.
 */
package com.bitmovin.player.core.util

/**
 * MIME types of the media the player plays.
 */
internal enum class MimeType(val value: String) {
    Dash("application/dash+xml"),
    Hls("application/x-mpegURL"),
    ;

    enum class VideoMimeType(val value: String) {
        Mp4("video/mp4"),
        WebM("video/webm"),
        H263("video/3gpp"),
    }

    enum class AudioMimeType(val value: String) {
        Mp4("audio/mp4"),
        Mpeg("audio/mpeg"),
    }
}
