/*
 * Carries the authorization token of one channel across the bridge, as a map with channel and
 * token entries.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * The authorization token of a channel.
 */
data class AuthorizationTokenResponse(val channel: String, val token: String) : BridgeSerializable {
    override fun serialized(): Map<String, Any?> = mapOf("channel" to channel, "token" to token)

    /**
     * Prints the serialized map, as in {channel=c, token=t}.
     */
    override fun toString(): String = serialized().toString()

    companion object : BridgeDeserializable<AuthorizationTokenResponse> {
        /**
         * Both channel and token are required.
         */
        override fun deserialized(map: Map<String, Any?>?): AuthorizationTokenResponse? {
            if (map == null) return null
            // For example, {channel: "c"} with no token gives null.
            val channel = map["channel"] as? String ?: return null
            val token = map["token"] as? String ?: return null
            return AuthorizationTokenResponse(channel, token)
        }
    }
}
