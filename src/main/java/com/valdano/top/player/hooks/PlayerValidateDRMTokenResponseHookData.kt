/*
 * Holds a DRM token response's jwt, ttl and timestamp in mutable fields, and converts them to and
 * from a map with literal keys.
 */
package com.valdano.top.player.hooks

data class PlayerValidateDRMTokenResponseHookData(
    var jwt: String,
    var ttl: Double,
    var timestamp: Double,
) {
    fun toMap(): Map<String, Any> =
        mapOf(
            "jwt" to jwt,
            "ttl" to ttl,
            "timestamp" to timestamp,
        )

    companion object {
        // Absent or non-Double values fall back to an empty jwt, a zero ttl and the current time
        // in epoch milliseconds.
        fun fromMap(data: Map<*, *>) =
            PlayerValidateDRMTokenResponseHookData(
                jwt = (data["jwt"] as? String) ?: "",
                ttl = (data["ttl"] as? Double) ?: 0.0,
                timestamp =
                    (data["timestamp"] as? Double)
                        ?: System.currentTimeMillis().toDouble(),
            )
    }
}
