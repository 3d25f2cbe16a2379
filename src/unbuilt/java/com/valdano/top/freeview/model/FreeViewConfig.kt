package com.valdano.top.freeview.model

import com.valdano.top.freeview.bridge.BridgeDeserializable
import com.valdano.top.freeview.bridge.BridgeSerializable

// Data class wrapper for configuration.
/**
 * Configuration settings for the FreeView ecosystem.
 */
data class FreeViewConfig(
    val appId: String,
    val environment: FreeViewEnvironment,
    val key: String,
    val fingerprint: String?,
    var debugConfig: DebugConfig? = null
) : BridgeSerializable {
    companion object : BridgeDeserializable<FreeViewConfig> {
        override fun deserialized(map: Map<String, Any?>?): FreeViewConfig? {
            if (map == null) return null
            // appId and key are required. If either is missing or not a String, the whole config
            // is rejected.
            val appId = map["appId"] as? String ?: return null

            val environmentString = map["environment"] as? String
            // An absent or unrecognized environment falls back to PROD instead of failing.
            val environment = FreeViewEnvironment.getValue(environmentString) ?: FreeViewEnvironment.PROD

            val key = map["key"] as? String ?: return null
            val fingerprint = map["fingerprint"] as? String

            // "debug" is only a presence check. DebugConfig is then parsed from the top-level map,
            // so its "enabled" and "levels" come from the root rather than from the "debug" value.
            val debugConfig = if (map["debug"] != null) DebugConfig.fromMap(map) else null

            return FreeViewConfig(
                appId = appId,
                environment = environment,
                key = key,
                fingerprint = fingerprint,
                debugConfig = debugConfig
            )
        }
    }

    /**
     * serialized writes the debug settings nested under "debug", which differs from the flat
     * layout that deserialized reads.
     */
    override fun serialized(): Map<String, Any?> = mapOf(
        "appId" to appId,
        "key" to key,
        "environment" to environment.value,
        "fingerprint" to fingerprint,
        "debug" to debugConfig?.toMap(),
    )

    override fun toString(): String = serialized().toString()
}
