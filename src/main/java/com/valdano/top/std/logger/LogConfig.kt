/*
 * Holds the settings for one logging scope: context, switches per category and per level, and an
 * enabled flag.
 */
package com.valdano.top.std.logger

data class LogConfig(
  var context: List<String>? = null,
  var categories: MutableMap<String, Boolean> = mutableMapOf(),
  var allowedLevels: MutableMap<LogMessage.Level, Boolean> = mutableMapOf(),
  var enabled: Boolean
) {
  companion object {
    /**
     * The global default starts disabled, with levels from LogMessage.Level.default.
     */
    val defaultGlobal = LogConfig(allowedLevels = LogMessage.Level.default, enabled = false)
  }
}
