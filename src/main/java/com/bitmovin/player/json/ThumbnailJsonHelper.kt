/*
 * Reads and writes optional integer coordinates in Gson objects, where -1 means absent in both
 * directions.
 */
package com.bitmovin.player.json

import com.google.gson.JsonObject

/**
 * Thumbnail coordinates in JSON: whole numbers, -1 for a missing one.
 */
internal object ThumbnailJsonHelper {
    fun readInt(json: JsonObject, key: String): Int = json[key]?.takeUnless { it.isJsonNull }?.asInt ?: -1

    fun addInt(json: JsonObject, key: String, value: Int) {
        // Negative values are left out, so a -1 reads back as -1; 0 is written.
        if (value >= 0) json.addProperty(key, value)
    }
}
