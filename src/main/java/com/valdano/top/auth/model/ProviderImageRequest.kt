/*
 * Describes an image request for a provider by context, color and pixel size, and converts it to
 * and from bridge maps. serialized writes both enums as their string values, and deserialized
 * reverses that.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class ProviderImageRequest(
    val providerId: String,
    val imageContext: ProviderImageContext,
    val color: ProviderImageColor,
    val width: Int,
    val height: Int
) : BridgeSerializable {

    override fun serialized(): Map<String, Any> {
        return mapOf(
            "context" to imageContext.value,
            "providerId" to providerId,
            "color" to color.value,
            "width" to width,
            "height" to height
        )
    }

    override fun toString(): String {
        return serialized().toString()
    }

    companion object : BridgeDeserializable<ProviderImageRequest> {
        override fun deserialized(map: Map<String, Any?>?): ProviderImageRequest? {
            if (map == null) {
                return null
            }

            // An absent or unknown context or color falls back to COBRANDING or GRAY, but a
            // missing providerId, width or height makes the result null.
            val context = ProviderImageContext.getValue(map["context"] as? String) ?: ProviderImageContext.COBRANDING
            val providerId = map["providerId"] as? String ?: return null
            val color = ProviderImageColor.getValue(map["color"] as? String) ?: ProviderImageColor.GRAY
            // A width stored as a Double, such as 100.0, fails this Int cast and also yields null.
            val width = map["width"] as? Int ?: return null
            val height = map["height"] as? Int ?: return null

            return ProviderImageRequest(providerId, context, color, width, height)
        }
    }
}
