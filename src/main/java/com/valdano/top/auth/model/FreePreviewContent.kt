/*
 * Identifies the content for a free preview by its type and id. The class converts to and from
 * bridge maps, storing the type as its string value.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class FreePreviewContent(
    val contentType: ContentType,
    val contentId: String,
) : BridgeSerializable {

    override fun serialized(): Map<String, Any?> {
        return mapOf(
            FIELD_CONTENT_TYPE to contentType.value,
            FIELD_CONTENT_ID to contentId
        )
    }

    companion object : BridgeDeserializable<FreePreviewContent> {

        private const val FIELD_CONTENT_TYPE: String = "contentType"
        private const val FIELD_CONTENT_ID: String = "contentId"

        override fun deserialized(map: Map<String, Any?>?): FreePreviewContent? {
            if (map == null) {
                return null
            }

            // A missing, non-string or unrecognized type falls back to STREAM_URL, so the type
            // never rejects the map.
            val contentType = ContentType.getValue(map[FIELD_CONTENT_TYPE] as? String)
                ?: ContentType.STREAM_URL
            // The content id is required. Without it the result is null.
            val contentId = map[FIELD_CONTENT_ID] as? String ?: return null
            return FreePreviewContent(contentType, contentId)
        }
    }
}
