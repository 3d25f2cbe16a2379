/*
 * Carries the decision for one channel, as AuthBlockImpl builds it from a preauthorization.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * Whether the user may watch one channel.
 */
data class PreAuthorizationDecision(val channel: String, val authorized: Boolean) : BridgeSerializable {
    override fun serialized(): Map<String, Any?> = mapOf("channel" to channel, "authorized" to authorized)

    override fun toString(): String = serialized().toString()

    companion object : BridgeDeserializable<PreAuthorizationDecision> {
        /**
         * A missing or non-Boolean authorized counts as not authorized; the channel is required.
         */
        override fun deserialized(map: Map<String, Any?>?): PreAuthorizationDecision? {
            if (map == null) return null
            val channel = map["channel"] as? String ?: return null
            // For example, {channel: "a", authorized: "true"} gives false, because the value is a
            // String.
            return PreAuthorizationDecision(channel, map["authorized"] as? Boolean ?: false)
        }
    }
}
