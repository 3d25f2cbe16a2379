/*
 * Session-error payload decoded from a bridge map. deserialized() returns null for a null map, and
 * also when the error entry does not produce a FreeViewError, because the result requires a
 * non-null error. When getValue yields null, the type falls back to SessionErrored.
 */
package com.valdano.top.freeview.events

import com.valdano.top.freeview.bridge.BridgeDeserializable
import com.valdano.top.freeview.model.FreeViewError

class SessionErroredResult(
    override var type: SessionType,
    val error: FreeViewError
) : SessionResult() {
    companion object : BridgeDeserializable<SessionErroredResult> {
        override fun deserialized(map: Map<String, Any?>?): SessionErroredResult? {
            return map?.let {
                val type: SessionType = SessionType.getValue(it["type"] as? String) ?: SessionType.SessionErrored
                @Suppress("UNCHECKED_CAST")
                val error = FreeViewError.deserialized(it["error"] as? Map<String, Any>) ?: return null
                SessionErroredResult(
                    type = type,
                    error = error,
                )
            }
        }
    }
}
