package com.valdano.top.freeview.model

import com.valdano.top.std.logger.LogMessage

// Represents the FreeView debug log configuration.

/**
 * Configuration settings for debug logging in FreeView.
 */
data class DebugLogConfig(
    /**
     * Enable or disable logging.
     */
    var enabled: Boolean?,

    /**
     * Dictionary specifying which log levels are allowed.
     * Keys are log levels; values indicate if the level is allowed.
     */
    var allowedLevels: Map<LogMessage.Level, Boolean>? = null,

    /**
     * Dictionary specifying which log categories are allowed.
     * Keys are category names; values indicate if the category is allowed.
     */
    var categories: Map<String, Boolean>? = null
) {

    fun toMap(): Map<String, Any?> {
        val result: MutableMap<String, Any?> = mutableMapOf()

        enabled?.let {
            result["enabled"] = it
        }

        allowedLevels?.let {
            val levelsMap = mutableMapOf<String, Any?>()
            // Level keys are written lowercased, matching the capitalization that fromMap applies
            // when reading them back.
            it.forEach { (k, v) ->
                levelsMap[k.toString().lowercase()] = v
            }
            result["levels"] = levelsMap
        }

        categories?.let {
            result["categories"] = it
        }

        return result
    }

    companion object {
        /**
         * Creates an instance of DebugLogConfig from a map.
         *
         * @param data The map containing log configuration data.
         * @return A populated DebugLogConfig instance.
         */
        fun fromMap(data: Map<*, *>): DebugLogConfig {
            // A missing "enabled" reads as false rather than null.
            val enabled = data["enabled"] as? Boolean ?: false

            val allowedLevels = (data["levels"] as? Map<*, *>)?.let {
                val allowedLevels = mutableMapOf<LogMessage.Level, Boolean>()
                it.forEach { (k, v) ->
                    if (v as Boolean) {
                        try {
                            // Only the first letter is capitalized, so "warning" looks up Level
                            // "Warning". Names whose enum constants differ in other letters are
                            // dropped.
                            allowedLevels[LogMessage.Level.valueOf((k as String).replaceFirstChar { c -> c.uppercaseChar() })] = v
                        } catch (_: Exception) {
                            // Unknown level names are skipped
                        }
                    }
                }
                allowedLevels
            }

            // Unchecked cast: entry types are not verified, so a wrongly typed value only fails
            // when it is read.
            val categories = data["categories"] as? Map<String, Boolean>

            return DebugLogConfig(
                enabled = enabled,
                allowedLevels = allowedLevels,
                categories = categories
            )
        }
    }
}
