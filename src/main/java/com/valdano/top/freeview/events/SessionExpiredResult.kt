package com.valdano.top.freeview.events

import com.valdano.top.freeview.bridge.BridgeDeserializable

/**
 * Result object passed via the [SessionBridge.sessionExpired] event.
 *
 * When session expiration occurs, the session is no longer valid, and will not be
 * available for use.
 * @extends SessionResult
 */
class SessionExpiredResult(
    /**
     * Event type.
     *
     * The possible values for this property are as follows:
     *
     * | ***Value*** | ***Description*** |
     * | :-- | :-- |
     * | `"sessionExpired"` | `sessionExpired`
     *
     * @type [SessionType.SessionExpired]
     */
    override var type: SessionType) : SessionResult()
{

    /**
     * An absent or unknown type string falls back to SessionExpired, so a map with no fields still
     * gives a result; only a null map gives null.
     */
    companion object: BridgeDeserializable<SessionExpiredResult> {
        override fun deserialized(map: Map<String, Any?>?): SessionExpiredResult? {
            return if (map != null) {
                val value = SessionType.getValue(map["type"] as? String)
                val type = value ?: SessionType.SessionExpired
                SessionExpiredResult(type)
            } else null
        }
    }
}
