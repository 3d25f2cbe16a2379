/*
 * Converts FreeView settings to and from bridge maps: serialized writes each field plus a nested
 * debug map, and deserialized rebuilds an instance from one. Optional values are read leniently,
 * but maps lacking a String appId or key yield null.
 */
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
            // A missing or non-String appId makes the whole result null.
            val appId = map["appId"] as? String ?: return null

            val environmentString = map["environment"] as? String
            // A missing environment, or one getValue maps to null, becomes PROD instead of
            // rejecting the map.
            val environment = FreeViewEnvironment.getValue(environmentString) ?: FreeViewEnvironment.PROD

            val key = map["key"] as? String ?: return null
            // Fingerprint is optional, so a missing or non-String value just becomes null.
            val fingerprint = map["fingerprint"] as? String

            // DebugConfig is parsed from the "debug" map that serialized writes.
            val debugConfig = (map["debug"] as? Map<*, *>)?.let { DebugConfig.fromMap(it) }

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
     * The debug settings go nested under "debug".
     */
    override fun serialized(): Map<String, Any?> = mapOf(
        "appId" to appId,
        "key" to key,
        "environment" to environment.value,
        "fingerprint" to fingerprint,
        "debug" to debugConfig?.toMap(),
    )

    /**
     * Printing goes through serialized, so it shows the same keys the bridge receives.
     */
    override fun toString(): String = serialized().toString()
}
