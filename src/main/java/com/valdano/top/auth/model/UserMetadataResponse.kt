/*
 * Wraps a free-form key-value map of user metadata for the bridge. Serializing returns the same
 * map object, and deserializing wraps any non-null map as it is, with no checks on its values.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * The user metadata values by key.
 */
data class UserMetadataResponse(val metadata: Map<String, Any?>) : BridgeSerializable {
    override fun serialized(): Map<String, Any?> = metadata

    override fun toString(): String = serialized().toString()

    companion object : BridgeDeserializable<UserMetadataResponse> {
        override fun deserialized(map: Map<String, Any?>?): UserMetadataResponse? = map?.let { UserMetadataResponse(it) }
    }
}
