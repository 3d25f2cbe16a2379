/*
 * Converts a provider record to and from the plain string-keyed maps used by the bridge
 * interfaces. serialized builds the map field by field and nests darkphase as a map holding only
 * its message; toString prints that map. The companion's deserialized rebuilds a Provider from
 * such a map and returns null for a null map.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class Provider(
    val country: String,
    val displayName: String,
    val id: String,
    val hashedId: String,
    val primaryOrder: Int?,
    val visible: Boolean,
    val enabled: Boolean = false,
    val loginMethod: String?,
    val callbackUrl: String?,
    val darkphase: Darkphase?
) : BridgeSerializable {

    override fun serialized(): Map<String, Any?> {
        return mapOf<String, Any?>(
            "country" to country,
            "displayName" to displayName,
            "id" to id,
            "hashedId" to hashedId,
            "primaryOrder" to primaryOrder,
            "visible" to visible,
            "darkphase" to darkphase?.let { mapOf("message" to it.message) },
            "enabled" to enabled,
            "loginMethod" to loginMethod,
            "callbackUrl" to callbackUrl
        )
    }

    override fun toString(): String {
        return serialized().toString()
    }

    companion object : BridgeDeserializable<Provider> {
        override fun deserialized(map: Map<String, Any?>?): Provider? {
            if (map == null) {
                return null
            }
            // These required keys use a hard cast, so a missing or wrongly typed country,
            // displayName, id, hashedId or visible throws rather than returning null.
            val country: String = map["country"] as String
            val displayName: String = (map["displayName"] as String).trim()
            val id: String = map["id"] as String
            val hashedId: String = map["hashedId"] as String
            // Only a Double is accepted and it is truncated: 3.0 gives 3, while an Int value gives
            // null.
            val primaryOrder: Int? = (map["primaryOrder"] as? Double)?.toInt()
            val visible: Boolean = map["visible"] as Boolean
            val enabled: Boolean = (map["enabled"] as? Boolean) ?: true
            val loginMethod: String? = map["loginMethod"] as? String
            val callbackUrl: String? = map["callbackUrl"] as? String
            val darkphaseRaw = map["darkphase"] as? Map<String, Any>
            val darkphase: Darkphase? = Darkphase.deserialized(darkphaseRaw)
            return Provider(
                country,
                displayName,
                id,
                hashedId,
                primaryOrder,
                visible,
                enabled,
                loginMethod,
                callbackUrl,
                darkphase
            )
        }
    }
}
