/*
 * Represents content as a channel name plus optional metadata, convertible to and from a
 * string-keyed map. Unlike AuthError, the map reader returns null when the input is unusable.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class Content @JvmOverloads constructor(val channel: String, val metadata: ContentMetadata? = null)
    : BridgeSerializable {
    override fun serialized(): Map<String, Any?> {
        return mapOf(
            "channel" to this.channel,
            "metadata" to this.metadata?.serialized()
        )
    }

    override fun toString(): String {
        return this.serialized().toString()
    }

    companion object : BridgeDeserializable<Content> {
        override fun deserialized(map: Map<String, Any?>?): Content? {
            if (map == null) {
                return null
            }
            // A missing or non-string channel makes the whole result null.
            val channel = map["channel"] as? String ?: return null
            // A missing or null "metadata" key yields null metadata.
            val metadata = (map["metadata"] as? Map<String, String>)?.let { ContentMetadata.deserialized(it) }
            return Content(channel, metadata)
        }
    }
}
