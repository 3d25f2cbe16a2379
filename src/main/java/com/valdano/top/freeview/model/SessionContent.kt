/*
 * Carries a stream URL, media id and optional issue time across the bridge as a map.
 */
package com.valdano.top.freeview.model

import com.valdano.top.freeview.bridge.BridgeDeserializable
import com.valdano.top.freeview.bridge.BridgeSerializable

data class SessionContent(val streamUrl: String?, val mediaId: String?, val issueTime: Number? = null) : BridgeSerializable {

    /**
     * issueTime is not written, so a round trip through deserialized returns it as null.
     */
    override fun serialized(): Map<String, Any?> {
        return mapOf("streamUrl" to this.streamUrl, "mediaId" to this.mediaId)
    }

    override fun toString(): String {
        return "SessionContent(streamUrl=$streamUrl, mediaId=$mediaId, issueTime=$issueTime)"
    }

    companion object : BridgeDeserializable<SessionContent> {
        override fun deserialized(map: Map<String, Any?>?): SessionContent? {
            return map?.let {
                // Missing or wrongly typed entries become null instead of failing; only a null map
                // makes the result null.
                val streamUrl = map["streamUrl"] as? String
                val mediaId = map["mediaId"] as? String
                val issueTime = map["issueTime"] as? Number

                return SessionContent(streamUrl, mediaId, issueTime)
            }
        }
    }
}
