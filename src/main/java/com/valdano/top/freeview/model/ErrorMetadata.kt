package com.valdano.top.freeview.model

import com.valdano.top.freeview.bridge.BridgeDeserializable
import com.valdano.top.freeview.bridge.BridgeSerializable

// Data class wrapper for error metadata.

/**
 * Additional metadata associated with errors in FreeView sessions.
 */
data class ErrorMetadata(
    /**
     * A recommended course of action to resolve the error.
     */
    val recoverySuggestion: String?,

    /**
     * Sub-error code providing more specific details about the error.
     */
    val subErrorCode: String?,

    /**
     * Message describing the sub-error.
     */
    val subErrorMessage: String?,

    /**
     * Additional data or context for the sub-error.
     */
    val subErrorData: Map<String, Any?>?
) : BridgeSerializable {
    companion object : BridgeDeserializable<ErrorMetadata> {
        override fun deserialized(map: Map<String, Any?>?): ErrorMetadata? {
            // A null map yields null, not an empty metadata object.
            if (map == null) return null
            val recoverySuggestion = map["recoverySuggestion"] as? String
            val subErrorCode = map["subErrorCode"] as? String
            val subErrorMessage = map["subErrorMessage"] as? String
            // Unlike the fields above, this is a hard cast. A non-map value throws instead of
            // becoming null, while a missing key still gives null.
            val subErrorData = map["subErrorData"] as Map<String, Any?>?

            return ErrorMetadata(
                recoverySuggestion = recoverySuggestion,
                subErrorCode = subErrorCode,
                subErrorMessage = subErrorMessage,
                subErrorData = subErrorData
            )
        }
    }

    /**
     * Null fields are kept as explicit null entries, so the map always has all four keys.
     */
    override fun serialized(): Map<String, Any?> = mapOf(
        "recoverySuggestion" to recoverySuggestion,
        "subErrorCode" to subErrorCode,
        "subErrorMessage" to subErrorMessage,
        "subErrorData" to subErrorData
    )

    /**
     * Values are quoted even when null, giving 'null' in the text.
     */
    override fun toString(): String {
        return "ErrorMetadata(" +
                "recoverySuggestion='$recoverySuggestion', " +
                "subErrorCode='$subErrorCode', " +
                "subErrorMessage='$subErrorMessage', " +
                "subErrorData='$subErrorData'" +
                ")"
    }
}
