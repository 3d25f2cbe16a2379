/*
 * Session-ended payload decoded from a bridge map by the companion's deserialized(). A null map
 * gives null. When getValue yields null for the type entry, SessionEnded is used. A timeRemaining
 * that is not a Number becomes null.
 */
package com.valdano.top.freeview.events

import com.valdano.top.freeview.bridge.BridgeDeserializable

class SessionEndedResult(
    override var type: SessionType,
    val timeRemaining: Number? = null,
) : SessionResult() {
    companion object : BridgeDeserializable<SessionEndedResult> {
        override fun deserialized(map: Map<String, Any?>?): SessionEndedResult? {
            return map?.let {
                val type: SessionType = SessionType.getValue(it["type"] as? String) ?: SessionType.SessionEnded
                SessionEndedResult(
                    type = type,
                    timeRemaining = it["timeRemaining"] as? Number
                )
            }
        }
    }
}
