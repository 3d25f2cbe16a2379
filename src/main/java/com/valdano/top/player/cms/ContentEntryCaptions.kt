/*
 * Models a content entry's captions as sources that each hold tracks, and converts the tree to and
 * from nested maps. toMap recurses from ContentEntryCaptions through each source into each track,
 * and fromMap rebuilds the same shape. Missing values become empty strings and empty lists.
 * ContentEntryCaptionSourceWithoutTracks carries only a source's type, format and platform.
 */
package com.valdano.top.player.cms

/**
 * The caption sources of a content entry.
 */
data class ContentEntryCaptions(
    var sources: List<ContentEntryCaptionSource> = listOf()
) {
    fun toMap(): Map<String, Any> = mapOf("sources" to sources.map { it.toMap() })

    companion object {
        // A sources value that is not a list gives no sources. Each element of a list must be a
        // map, though, because a non-map element makes the cast throw.
        fun fromMap(data: Map<*, *>) = ContentEntryCaptions(
            sources = (data["sources"] as? List<*>)?.map { ContentEntryCaptionSource.fromMap(it as Map<*, *>) } ?: listOf()
        )
    }
}

/**
 * A caption source: captions of one type ("external" files or ones embedded in the stream), format
 * and platform, with its tracks.
 */
data class ContentEntryCaptionSource(
    val type: String,
    val format: String,
    val platform: String?,
    val tracks: MutableList<ContentEntryCaptionTrack> = mutableListOf()
) {
    /**
     * platform is written even when it is null, so this map allows null values, unlike the track's
     * map.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "type" to type,
        "format" to format,
        "platform" to platform,
        "tracks" to tracks.map { it.toMap() }
    )

    companion object {
        // tracks becomes a mutable list, as the field's type requires, and a missing list gives an
        // empty one. Each track element must be a map, or the cast throws.
        fun fromMap(data: Map<*, *>) = ContentEntryCaptionSource(
            type = data["type"] as? String ?: "",
            format = data["format"] as? String ?: "",
            platform = data["platform"] as? String,
            tracks = (data["tracks"] as? List<*>)?.map { ContentEntryCaptionTrack.fromMap(it as Map<*, *>) }?.toMutableList() ?: mutableListOf()
        )
    }
}

/**
 * A caption source before its tracks are known.
 */
data class ContentEntryCaptionSourceWithoutTracks(
    val type: String,
    val format: String,
    val platform: String? = null
)

data class ContentEntryCaptionTrack(
    val language: String,
    val codecs: String,
    val label: String,
    val url: String
) {
    fun toMap(): Map<String, Any> = mapOf(
        "language" to language,
        "codecs" to codecs,
        "label" to label,
        "url" to url
    )

    companion object {
        // Every field falls back to the empty string, so a track map holding only a url gives an
        // empty language, codecs and label.
        fun fromMap(data: Map<*, *>) = ContentEntryCaptionTrack(
            language = data["language"] as? String ?: "",
            codecs = data["codecs"] as? String ?: "",
            label = data["label"] as? String ?: "",
            url = data["url"] as? String ?: ""
        )
    }
}
