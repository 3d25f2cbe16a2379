/*
 * Wraps one image URL string and converts it to and from a bridge map under the key imageURL.
 * deserialized returns null when the map is null or that key holds no String.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class ProviderImageUrlResponse(val imageURL: String) : BridgeSerializable {
    override fun serialized(): Map<String, Any> {
        return mapOf("imageURL" to imageURL)
    }

    companion object : BridgeDeserializable<ProviderImageUrlResponse> {
        override fun deserialized(map: Map<String, Any?>?): ProviderImageUrlResponse? {
            if (map == null) {
                return null
            }

            val imageURL = (map["imageURL"] as? String) ?: return null

            return ProviderImageUrlResponse(imageURL)
        }
    }
}
