/*
 * Holds debug logging settings and converts them to and from a loosely typed map keyed enabled,
 * levels and categories. fromMap fills the typed fields, while toMap writes back only those that
 * are non-null.
 */
package com.valdano.top.auth.model

import com.valdano.top.std.logger.LogMessage

data class DebugLogConfig(
  var enabled: Boolean? = null,
  var allowedLevels: Map<LogMessage.Level, Boolean>? = null,
  var categories: Map<String, Boolean>? = null
) {
  companion object {
    fun fromMap(data: Map<*, *>): DebugLogConfig {
      // A missing or non-Boolean enabled entry becomes false, so fromMap never leaves enabled
      // null.
      val enabled = data["enabled"] as? Boolean ?: false
      val allowedLevels = (data["levels"] as? Map<*, *>)?.let { map ->
        val out = mutableMapOf<LogMessage.Level, Boolean>()
        map.entries.forEach { entry ->
          if(entry.value as Boolean) {
            try {
              out[LogMessage.Level.valueOf(
                (entry.key as String).replaceFirstChar { it.uppercaseChar() }
                  .let { if (it == "Warn") "Warning" else it }
              )] = entry.value as Boolean
            }
            // Level names that don't match a LogMessage.Level are skipped
            catch(e: Exception) {}
          }
        }
        out
      }
      val categories = data["categories"] as? Map<String, Boolean>
      return DebugLogConfig(enabled, allowedLevels, categories)
    }
  }

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    enabled?.let { map.put("enabled", it) }
    allowedLevels?.let { it ->
      map.put("levels", it.mapKeys { (level, _) ->
        val key = level.toString().lowercase()
        // Lowercases the level name and turns warning back into warn, the key fromMap reads.
        if (key == "warning") "warn" else key
      })
    }
    categories?.let { map.put("categories", it) }
    return map
  }
}
