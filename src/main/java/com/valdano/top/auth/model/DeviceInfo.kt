/*
 * Describes the signing-in device for the bridge. Its defaults come from the running device's
 * Build values.
 */
package com.valdano.top.auth.model

import android.os.Build
import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * The device that signs in; by default this one.
 */
data class DeviceInfo(
    val manufacturer: String? = Build.MANUFACTURER,
    val model: String? = Build.MODEL,
    val osVersion: String? = Build.VERSION.RELEASE
) : BridgeSerializable {
    override fun serialized(): Map<String, Any?> =
        mapOf("manufacturer" to manufacturer, "model" to model, "osVersion" to osVersion)

    companion object : BridgeDeserializable<DeviceInfo> {
        // The values are passed explicitly, so a missing field becomes null rather than this
        // device's Build value.
        override fun deserialized(map: Map<String, Any?>?): DeviceInfo? = map?.let {
            DeviceInfo(it["manufacturer"] as? String, it["model"] as? String, it["osVersion"] as? String)
        }
    }
}
