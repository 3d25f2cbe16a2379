package com.valdano.top.freeview.events

import com.valdano.top.freeview.bridge.BridgeDeserializable

/**
 * Result object passed via the [SessionBridge.sessionProgress] event.
 *
 * @extends SessionResult
 */
class SessionProgressResult(
    /**
     * Event type.
     *
     * The possible values for this property are as follows:
     *
     * | ***Value*** | ***Description*** |
     * | :-- | :-- |
     * | `"sessionProgress"` | `sessionProgress`
     *
     * @type [SessionType.SessionProgress]
     */
    override var type: SessionType,

    /**
     * Time remaining in the current session.
     * @type Number
     */
     val timeRemaining: Number) :

    SessionResult() {

    /**
     * Needs a numeric timeRemaining; a missing value or one of another type such as a string gives
     * null for the whole result, while the type falls back to SessionProgress.
     */
    companion object: BridgeDeserializable<SessionProgressResult> {
        override fun deserialized(map: Map<String, Any?>?): SessionProgressResult? {
            return if (map != null) {
                val value = SessionType.getValue(map["type"] as? String)
                val type = value ?: SessionType.SessionProgress
                val timeRemaining = map["timeRemaining"] as? Number
                // Stays a Number as sent, so callers must convert, for example with toLong(),
                // before doing arithmetic.
                if (timeRemaining != null) SessionProgressResult(type, timeRemaining)
                else null
            } else null
        }
    }
}
