/*
 * Carries the cache flags of a preauthorization. AuthBlockImpl sends the serialized form under
 * "options".
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * Which decision caches a preauthorization may not use.
 */
data class PreAuthorizationOptions(
    val disableLocalCache: Boolean = false,
    val disableRemoteCache: Boolean = false
) : BridgeSerializable {
    /**
     * Both flags are always sent, even when they are false.
     */
    override fun serialized(): Map<String, Any?> =
        mapOf("disableLocalCache" to disableLocalCache, "disableRemoteCache" to disableRemoteCache)

    override fun toString(): String = serialized().toString()

    companion object : BridgeDeserializable<PreAuthorizationOptions> {
        /**
         * A missing flag leaves its cache in use.
         */
        override fun deserialized(map: Map<String, Any?>?): PreAuthorizationOptions? {
            if (map == null) return null
            // For example, {disableLocalCache: true} gives (true, false). An empty map gives both
            // false, and only a null map gives null.
            return PreAuthorizationOptions(
                disableLocalCache = map["disableLocalCache"] as? Boolean ?: false,
                disableRemoteCache = map["disableRemoteCache"] as? Boolean ?: false
            )
        }
    }
}
