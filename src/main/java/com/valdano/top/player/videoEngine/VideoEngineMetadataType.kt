/*
 * Lists the kinds of timed metadata, each with a lowercase string value, and maps such a string
 * back to its constant through a table built once.
 */
package com.valdano.top.player.videoEngine

/**
 * The kind of timed metadata that the video engine found in the stream.
 */
enum class VideoEngineMetadataType(val value: String) {
    SCTE("scte"),
    ID3("id3"),
    EMSG("emsg"),
    DATERANGE("daterange"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Keyed by the exact value, so an unmatched or differently cased string makes findByValue
         * return null.
         */
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): VideoEngineMetadataType? = types[value]
    }
}
