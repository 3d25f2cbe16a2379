/*
 * Describes the program that an authorization is for, with every field optional, as a map on the
 * bridge.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * The program that an authorization is for, as the provider's rating checks see it.
 */
data class ContentMetadata(
    val title: String? = null,
    val guid: String? = null,
    val rating: String? = null,
    val ratingScheme: String? = null
) : BridgeSerializable {
    /**
     * Null fields stay in the map as null entries.
     */
    override fun serialized(): Map<String, Any?> =
        mapOf("title" to title, "guid" to guid, "rating" to rating, "ratingScheme" to ratingScheme)

    companion object : BridgeDeserializable<ContentMetadata> {
        // Only a null map gives null. An empty map, or values of the wrong type, give null fields
        // instead.
        override fun deserialized(map: Map<String, Any?>?): ContentMetadata? = map?.let {
            ContentMetadata(it["title"] as? String, it["guid"] as? String, it["rating"] as? String, it["ratingScheme"] as? String)
        }
    }
}
