/*
 * Holds extra detail for an error and converts it to and from a plain map with the same four keys
 * both ways, so a value that goes through toMap reads back equal.
 */
package com.valdano.top.player.errors

/**
 * More about an error: a suggested way out and the error underneath it.
 */
data class ErrorMetadata(
    val recoverySuggestion: String? = null,
    val subErrorCode: String? = null,
    val subErrorMessage: String? = null,
    val subErrorData: Map<String, Any?>? = null
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "recoverySuggestion" to recoverySuggestion,
        "subErrorCode" to subErrorCode,
        "subErrorMessage" to subErrorMessage,
        "subErrorData" to subErrorData
    )

    companion object {
        // A key that is missing or holds the wrong type becomes null; the sub-error data map is
        // cast without checking its key types.
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = ErrorMetadata(
            recoverySuggestion = data["recoverySuggestion"] as? String,
            subErrorCode = data["subErrorCode"] as? String,
            subErrorMessage = data["subErrorMessage"] as? String,
            subErrorData = data["subErrorData"] as? Map<String, Any?>
        )
    }
}
