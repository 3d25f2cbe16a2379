/*
 * Parses logging settings (an enabled flag, per-level switches keyed by lowercase names, and
 * per-category switches) and writes them back to a map. Level keys are matched to LogMessage.Level
 * constants by capitalising their first character.
 */
package com.valdano.top.player.config

import com.valdano.top.std.logger.LogMessage

data class DebugLogConfig(
    val enabled: Boolean?,
    val allowedLevels: Map<LogMessage.Level, Boolean>? = null,
    val categories: Map<String, Boolean>? = null
) {
    companion object {
        fun fromMap(data: Map<*, *>): DebugLogConfig {
            return DebugLogConfig(
                enabled = data["enabled"] as? Boolean ?: false,
                allowedLevels = (data["levels"] as? Map<*, *>)?.let { map ->
                    val list = map.filter { it.value as Boolean }.mapNotNull {
                        // Only entries whose value is true reach here. A non-Boolean value throws
                        // from the filter above, outside this try, while a non-String key or
                        // unmatched name is caught.
                        try {
                            val key = it.key as String
                            val capitalizedKey =
                                if (key.isEmpty()) key else key.replaceFirstChar { char -> char.uppercaseChar() }
                            // A key like "info" becomes "Info", which must match a Level constant
                            // name exactly, case included, or valueOf throws.
                            LogMessage.Level.valueOf(capitalizedKey) to (it.value as Boolean)
                        } catch (e: Exception) {
                            // Unknown levels are skipped
                            null
                        }
                    }
                    // Duplicate levels collapse to the last entry.
                    list.toMap()
                },
                categories = data["categories"] as? Map<String, Boolean>
            )
        }
    }

    fun toMap(): Map<String, Any> {
        return buildMap {
            enabled?.let {
                put("enabled", it)
            }

            // A parsed config holds only true entries, so it writes back only true values here.
            allowedLevels?.let {
                put(
                    "levels", it.entries.associate { entry ->
                        val key = entry.key.toString().lowercase()
                        // Every level is written lowercased, except "warning", which is written as
                        // "warn".
                        val value = if (key == "warning") "warn" else key
                        value to entry.value
                    }
                )
            }

            categories?.let {
                put("categories", it)
            }
        }
    }
}
