package com.valdano.top.player.errors

/**
 * Represents an error in the player with detailed categorization and metadata
 *
 * @property message Human-readable error message
 * @property category The category classification of the error
 * @property code The specific error code within the category
 * @property platform The platform where the error originated
 * @property domain The domain area where the error occurred
 * @property severity The severity level of the error
 * @property metadata Additional metadata about the error context
 */
data class PlayerError(
    val message: String,
    val category: CategoryType,
    val code: CategoryCode,
    val platform: Platform,
    val domain: Domain,
    val severity: ErrorSeverity,
    val metadata: ErrorMetadata? = null
) {
    /** Composes the full error code from its constituent parts */
    fun getCode(): String = "${category.type}${platform.platform}${domain.domain}${code.code}"

    /**
     * Shows the composed code instead of the four separate parts, so the log output matches what
     * getCode() returns.
     */
    override fun toString(): String =
        "PlayerError(message='$message', code='${getCode()}', severity=$severity, metadata=$metadata)"

    /**
     * Converts the PlayerError to a Map representation
     * @return Map containing all error properties
     */
    fun toMap(): Map<String, Any?> {
        // Flat layout; fromMap reads category, platform, domain and code from a nested "code" map,
        // so this output does not round-trip through fromMap.
        return mapOf(
            "message" to message,
            "severity" to severity.level,
            "metadata" to metadata?.toMap(),
            "code" to code.code,
            "category" to category.type,
            "platform" to platform.platform,
            "domain" to domain.domain
        )
    }

    /**
     * Parsing never throws: a null map, a missing key or a value of the wrong type falls back to a
     * default rather than failing.
     */
    companion object {
        /**
         * Creates a PlayerError instance from a Map representation
         * @param map The map containing error properties
         * @return PlayerError instance with default values for missing properties
         */
        fun fromMap(map: Map<*, *>?): PlayerError {
            // category, platform, domain and code are nested under "code"
            val codeMap = map?.get("code") as? Map<*, *>
            // Defaults are Fatal severity, Unspecified code, Unknown category, platform and
            // domain, and an empty ErrorMetadata, so metadata is never null here even though the
            // property allows it.
            return PlayerError(
                message = (map?.get("message") as? String) ?: "Unknown error",
                severity = (map?.get("severity") as? String)?.let { ErrorSeverity.findByValue(it) }
                    ?: ErrorSeverity.Fatal,
                code = (codeMap?.get("code") as? String)?.let { CategoryCode.findByValue(it) }
                    ?: CategoryCode.Unspecified,
                metadata = (map?.get("metadata") as? Map<*, *>)?.let { ErrorMetadata.fromMap(it) }
                    ?: ErrorMetadata(),
                category = (codeMap?.get("category") as? String)?.let { CategoryType.findByValue(it) }
                    ?: CategoryType.Unknown,
                platform = (codeMap?.get("platform") as? String)?.let { Platform.findByValue(it) }
                    ?: Platform.Unknown,
                domain = (codeMap?.get("domain") as? String)?.let { Domain.findByValue(it) }
                    ?: Domain.Unknown
            )
        }
    }
}
