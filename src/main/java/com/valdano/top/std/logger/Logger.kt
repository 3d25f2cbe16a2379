/*
 * Declares the logging contract: level methods that emit messages, toggles and category maps that
 * decide whether output is enabled, and methods that derive further loggers with extra filters or
 * context detail.
 */
package com.valdano.top.std.logger

interface Logger {
    val context: String
    var canBeEnabled: Boolean
    val contextDetail: String
    var enabled: Boolean
    val categories: MutableMap<String, Boolean>
    var allowedLevels: MutableMap<LogMessage.Level, Boolean>
    val source: Pair<String, Boolean>
    val filters: MutableList<String>

    fun verbose(message: String, payload: HashMap<String, Any>? = null)
    fun debug(message: String, payload: HashMap<String, Any>? = null)
    fun info(message: String, payload: HashMap<String, Any>? = null)
    fun warning(message: String, payload: HashMap<String, Any>? = null)
    fun error(message: String, payload: HashMap<String, Any>? = null)
    fun updateConfig(
        allowedLevels: MutableMap<LogMessage.Level, Boolean>? = null,
        categories: MutableMap<String, Boolean>? = null,
        source: Pair<String, Boolean>? = null
    )
    fun filter(criteria: FilterCriteria): Logger
    fun child(contextDetail: String): Logger
}

/**
 * Filter criteria are plain strings, and LoggerImpl joins each new one to the previous filter with
 * a dot.
 */
typealias FilterCriteria = String
