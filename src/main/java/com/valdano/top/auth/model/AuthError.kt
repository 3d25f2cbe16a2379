/*
 * Represents an authentication error that converts to and from a string-keyed map using the same
 * four keys. The constructor and the map reader fall back to the same default message and code.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.freeview.model.ErrorMetadata

data class AuthError(
    override val message: String = "Unknown error",
    override val code: String = ErrorCodeConstructor(
        Category.INITIALIZATION,
        Platform.ANDROID,
        Domain.NEXUS,
        ErrorNumeral.UNSPECIFIED
    ).construct(),
    override val severity: Severity = Severity.WARN,
    override val metadata: ErrorMetadata? = null
) : Error(message), BlockError {

    /**
     * Severity goes out as its string value and metadata as its own map, which are the shapes
     * deserialized reads back.
     */
    override fun serialized(): Map<String, Any?> {
        return mapOf(
            "message" to this.message,
            "code" to this.code,
            "severity" to this.severity.value,
            "metadata" to this.metadata?.serialized()
        )
    }

    override fun toString(): String {
        return this.serialized().toString()
    }

    companion object: BridgeDeserializable<AuthError> {
        override fun deserialized(map: Map<String, Any?>?): AuthError {
            // A null map still yields a full default error, not null.
            if (map == null) {
                return AuthError()
            }
            // Absent or wrongly typed entries fall back to the constructor defaults.
            val message = map["message"] as? String ?: "Unknown error"
            val code = map["code"] as? String ?: ErrorCodeConstructor(
                Category.INITIALIZATION,
                Platform.ANDROID,
                Domain.NEXUS,
                ErrorNumeral.UNSPECIFIED
            ).construct()
            val severity = Severity.getValue(map["severity"] as? String)
            val metadata = ErrorMetadata.deserialized(map["metadata"] as? Map<String, String?>)
            return AuthError(message, code, severity, metadata)
        }
    }
}
