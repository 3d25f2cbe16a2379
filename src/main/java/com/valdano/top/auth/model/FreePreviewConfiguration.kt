/*
 * Describes a free preview request for a channel, with optional content and an optional temppass
 * provider. The class converts to and from the plain maps used by the bridge. A nested
 * FreePreviewContent is stored as its own map and rebuilt through FreePreviewContent.deserialized.
 * The field keys are shared by both directions.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class FreePreviewConfiguration(
    val channel: String,
    val content: FreePreviewContent? = null,
    val temppassProviderId: String? = null
) : BridgeSerializable {

    override fun serialized(): Map<String, Any?> {
        return mapOf(
            FIELD_CHANNEL to channel,
            FIELD_CONTENT to content?.serialized(),
            FIELD_TEMPPASS_PROVIDER_ID to temppassProviderId
        )
    }

    companion object : BridgeDeserializable<FreePreviewConfiguration> {

        private val TAG = FreePreviewConfiguration::class.java.simpleName
        private const val FIELD_CHANNEL: String = "channel"
        private const val FIELD_CONTENT: String = "content"
        private const val FIELD_TEMPPASS_PROVIDER_ID: String = "temppassProviderId"

        /**
         * Returns null when the map itself is null or when the channel is missing.
         */
        override fun deserialized(map: Map<String, Any?>?): FreePreviewConfiguration? {
            if (map == null) {
                return null
            }
            // The channel is the only required field. A missing or non-string value rejects the
            // whole map.
            val channel = map[FIELD_CHANNEL] as? String ?: return null
            // Content is parsed only when its value is a map. Any other value, or a nested map
            // that FreePreviewContent rejects, leaves content null without failing the
            // configuration.
            val content = if (map[FIELD_CONTENT] is Map<*, *>) {
                FreePreviewContent.deserialized(map[FIELD_CONTENT] as Map<String, Any>)
            } else null

            // A missing or non-string provider id simply becomes null.
            val temppassProviderId = map[FIELD_TEMPPASS_PROVIDER_ID] as? String
            return FreePreviewConfiguration(channel, content, temppassProviderId)
        }
    }

    /**
     * Prints the serialized map, so nested content appears as a map.
     */
    override fun toString(): String {
        return serialized().toString()
    }
}
