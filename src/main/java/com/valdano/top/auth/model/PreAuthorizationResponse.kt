/*
 * Carries a list of preauthorization decisions across the bridge as a map with one "decisions"
 * list. Each decision serializes and deserializes itself, so this type only wraps or unwraps the
 * list.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * The preauthorization decisions, one a channel.
 */
data class PreAuthorizationResponse(val decisions: List<PreAuthorizationDecision>) : BridgeSerializable {
    override fun serialized(): Map<String, Any?> = mapOf("decisions" to decisions.map { it.serialized() })

    override fun toString(): String = serialized().toString()

    companion object : BridgeDeserializable<PreAuthorizationResponse> {
        /**
         * Decisions that are not maps or lack a channel are left out.
         */
        override fun deserialized(map: Map<String, Any?>?): PreAuthorizationResponse? {
            // A null map, or a "decisions" value that is not a list, gives null; an empty list
            // gives a response with no decisions.
            val decisions = map?.get("decisions") as? List<*> ?: return null
            return PreAuthorizationResponse(decisions.mapNotNull {
                @Suppress("UNCHECKED_CAST")
                PreAuthorizationDecision.deserialized(it as? Map<String, Any?>)
            })
        }
    }
}
