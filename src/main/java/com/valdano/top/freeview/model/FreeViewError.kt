/*
 * Describes an error as a throwable that also crosses the bridge as a map. Category, platform,
 * domain and code enums are joined into one code string by getCode. The deserialized method
 * rebuilds an error from a map and defaults each enum it cannot resolve. Only the message is
 * written by serialized, so a round trip yields default severity, category, platform, domain and
 * code.
 */
package com.valdano.top.freeview.model

import com.valdano.top.freeview.bridge.BridgeDeserializable
import com.valdano.top.freeview.bridge.BridgeSerializable

data class FreeViewError(
    override var message: String,
    val severity: FreeViewErrorSeverity,
    val category: FreeViewCategoryType,
    val platform: FreeViewPlatform,
    val domain: FreeViewDomain?,
    val code: FreeViewCategoryCode,
    val tokenType: FreeViewTokenType?,
    val metadata: ErrorMetadata?
) : Throwable(message), BridgeSerializable {
    /**
     * Writes only the message; every other field is dropped from the map.
     */
    override fun serialized(): Map<String, Any?> {
        return mapOf(
            "message" to this.message
        )
    }

    // Composite error code: category + platform + domain (or Unknown) + category code
    fun getCode(): String = this.category.value + this.platform.value + (this.domain?.value
        ?: FreeViewDomain.Unknown.value) + this.code.value

    override fun toString(): String = "FreeViewError(message='${this.message})', " +
            "code='${getCode()}', " +
            "severity='${this.severity}', " +
            "metadata=${this.metadata?.toString()})"

    companion object : BridgeDeserializable<FreeViewError> {
        override fun deserialized(map: Map<String, Any?>?): FreeViewError? {
            map?.let {
                // A missing or non-string message makes the whole result null.
                val message = it["message"] as? String ?: return null
                val severity = FreeViewErrorSeverity.getValue(it["severity"] as? String)
                    ?: FreeViewErrorSeverity.Error
                val category = FreeViewCategoryType.getValue(it["category"] as? String)
                    ?: FreeViewCategoryType.Unknown
                val platform = FreeViewPlatform.getValue(it["platform"] as? String)
                    ?: FreeViewPlatform.Unknown
                // A null or unknown domain becomes Unknown here, so a deserialized error never
                // carries a null domain, and getCode yields the same "UN" segment either way.
                val domain = FreeViewDomain.getValue(it["domain"] as? String)
                    ?: FreeViewDomain.Unknown
                val code = FreeViewCategoryCode.getValue(it["code"] as? String)
                    ?: FreeViewCategoryCode.Unspecified
                // Unlike the other enums, tokenType has no fallback and stays null when
                // unresolved.
                val tokenType = FreeViewTokenType.getValue(it["tokenType"] as? String)
                @Suppress("UNCHECKED_CAST")
                val metadata = ErrorMetadata.deserialized(it["metadata"] as Map<String, Any?>?)

                return FreeViewError(
                    message,
                    severity,
                    category,
                    platform,
                    domain,
                    code,
                    tokenType,
                    metadata
                )
            }
            return null
        }
    }
}
