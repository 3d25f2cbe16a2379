/*
 * Holds a timed metadata message's type and field map, built from a loosely typed map.
 */
package com.valdano.top.player.common

/**
 * The parsed content of a timed metadata message: its type and its fields.
 */
data class MediaTimedMetadataContent(
    val type: String,
    val data: Map<String, Any?>
) {
    companion object {
        /**
         * Keys of the inner map become strings through toString, so a key 1 becomes "1". A missing
         * or non-map data value gives an empty map, and a missing type gives an empty string.
         */
        fun fromMap(data: Map<*, *>) = MediaTimedMetadataContent(
            type = data["type"] as? String ?: "",
            data = (data["data"] as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value } ?: emptyMap()
        )
    }
}
