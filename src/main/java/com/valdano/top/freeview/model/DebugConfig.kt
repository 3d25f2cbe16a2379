package com.valdano.top.freeview.model

// Represents the FreeView debug configuration.

/**
 * Configuration settings for debugging features in FreeView.
 */
data class DebugConfig(
    /**
     * Enable or disable all debugging features.
     */
    var enabled: Boolean? = null,

    /**
     * Configuration for logging.
     */
    var logging: DebugLogConfig? = null
) {
    companion object {
        /**
         * Creates an instance of [DebugConfig] from a map.
         *
         * @param data The map containing debug configuration data.
         * @return A populated [DebugConfig] instance.
         */
        fun fromMap(data: Map<*, *>): DebugConfig {
            // A missing or non-Boolean "enabled" becomes false, so a parsed config never holds
            // null here even though the property allows it.
            val enabled = data["enabled"] as? Boolean ?: false

            // Logging settings are read from the same map, not a nested key, so "enabled" also
            // sets the log config's flag.
            val loggingConfig = DebugLogConfig.fromMap(data)

            return DebugConfig(
                enabled = enabled,
                logging = loggingConfig
            )
        }
    }

    /**
     * Converts this [DebugConfig] instance to a map.
     *
     * @return The map representation of this configuration.
     */
    fun toMap(): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()

        // Null fields are left out rather than written as null. The logging entries are merged
        // flat and may overwrite "enabled".
        enabled?.let { result["enabled"] = it }

        logging?.let { logData ->
            result.putAll(logData.toMap())
        }

        return result
    }
}
