package com.valdano.top.freeview.events

import com.valdano.top.freeview.bridge.BridgeDeserializable

/**
 * Result object passed via the [SessionBridge.sessionStarted] event.
 *
 * @extends SessionResult
 */
class SessionStartedResult(
    /**
     * Event type.
     *
     * The possible values for this property are as follows:
     *
     * | ***Value*** | ***Description*** |
     * | :-- | :-- |
     * | `"sessionStarted"` | `sessionStarted`
     *
     * @type [SessionType.SessionStarted]
     */
    override var type: SessionType,

    /**
     * The JWT associated with the current session.
     * @type String
     */
    val jwt: String,

    /**
     * Time remaining in the current session.
     * @type Number
     */
    val timeRemaining: Number,

    /**
     * Session expiration time.
     * @type Number
     */
    val expires: Number,

    /**
     * Total duration of the current session.
     * @type Number
     */
    val totalTime: Number) : SessionResult() {


    /**
     * All four of jwt, timeRemaining, expires and totalTime must be present with the right type,
     * otherwise the result is null. Only the type is optional and falls back to SessionStarted.
     */
    companion object: BridgeDeserializable<SessionStartedResult> {
        override fun deserialized(map: Map<String, Any?>?): SessionStartedResult? {
            return if (map != null) {
                val value = SessionType.getValue(map["type"] as? String)
                val type = value ?: SessionType.SessionStarted
                val jwt = map["jwt"] as? String
                val timeRemaining = map["timeRemaining"] as? Number
                val expires = map["expires"] as? Number
                val totalTime = map["totalTime"] as? Number
                // A wrong type on any one field, for example expires sent as a string, rejects the
                // whole event rather than filling in a default.
                return if (jwt != null && timeRemaining != null && expires != null && totalTime != null) SessionStartedResult(
                    type,
                    jwt,
                    timeRemaining,
                    expires,
                    totalTime
                ) else null
            } else null

        }
    }
}
