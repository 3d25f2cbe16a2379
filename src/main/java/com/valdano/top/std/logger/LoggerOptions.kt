package com.valdano.top.std.logger

/**
 * Settings of a logger to be made; a null setting comes from the log configuration or the parent logger.
 */
data class LoggerOptions(
    val context: String? = null,
    val source: Pair<String, Boolean>? = null,
    val contextDetail: String? = null,
    val canBeEnabled: Boolean? = null,
    val categories: MutableMap<String, Boolean>? = null,
    val allowedLevels: MutableMap<LogMessage.Level, Boolean>? = null,
    val filters: MutableList<String>? = null
)
