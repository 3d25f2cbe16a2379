/*
 * Holds the outcome of an authentication check and converts it to and from a string-keyed map for
 * the bridge. deserialized reads the same three keys that serialized writes, and toString prints
 * that map.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class AuthContext(
    val authenticatedProvider: Provider?,
    val authenticatedState: AuthenticatedState,
    val adobeHashId: String?
) :
    BridgeSerializable {
    companion object : BridgeDeserializable<AuthContext> {
        override fun deserialized(map: Map<String, Any?>?): AuthContext? {
            if (map == null) {
                return null
            }
            // The safe casts turn a missing or wrongly typed entry into null rather than throwing,
            // so a malformed provider entry passes null to Provider.deserialized.
            val provider = Provider.deserialized(map["authenticatedProvider"] as? Map<String, Any>)
            val authenticatedState = AuthenticatedState.getValue(map["authenticatedState"] as? String)
            val adobeHashId = map["adobeHashId"] as? String

            return AuthContext(provider, authenticatedState, adobeHashId)
        }
    }

    override fun toString(): String = serialized().toString()

    override fun serialized(): Map<String, Any?> {
        return mapOf(
            "authenticatedProvider" to authenticatedProvider?.serialized(),
            "authenticatedState" to authenticatedState.value,
            "adobeHashId" to adobeHashId
        )
    }

    /**
     * Only AUTHENTICATED counts, so every other state reads as false.
     */
    val isAuthenticated get() = authenticatedState == AuthenticatedState.AUTHENTICATED
}
