/*
 * Pairs a content entry with its play options and converts both to and from a map through their
 * own toMap and fromMap.
 */
package com.valdano.top.player.common

import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryOptionalData

/**
 * The content the player plays: its entry and the options it was played with, under the keys of the
 * play command ("data" and "options").
 */
data class PlaylistItem(
    val entry: ContentEntryData,
    val options: ContentEntryOptionalData = ContentEntryOptionalData()
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "data" to entry.toMap(),
        "options" to options.toMap()
    )

    companion object {
        // data is required: a missing or non-map value makes the cast throw. Missing or non-map
        // options fall back to ContentEntryOptionalData().
        fun fromMap(data: Map<*, *>) = PlaylistItem(
            entry = ContentEntryData.fromMap(data["data"] as Map<*, *>),
            options = (data["options"] as? Map<*, *>)?.let { ContentEntryOptionalData.fromMap(it) } ?: ContentEntryOptionalData()
        )
    }
}
