/*
 * Forwards every call to the one shared manager; getLogger passes no options, so its loggers take
 * the global settings.
 */
package com.valdano.top.std.logger

/**
 * The SDK's log: its loggers belong to the [global] source, so the global switch turns them on and off.
 */
object TOPLog {
    val enabled: Boolean get() = LogManagerImpl.shared.enabled

    fun getLogger(context: String): Logger = LogManagerImpl.shared.getLogger(context)

    fun getConfig(source: String): LogConfig? = LogManagerImpl.shared.getConfig(source)

    /**
     * Defaults to the global source, and a null argument leaves that setting as it is; the maps
     * are copied into the mutable maps that the manager takes.
     */
    fun updateConfig(
        source: String = global,
        enabled: Boolean? = null,
        allowedLevels: Map<LogMessage.Level, Boolean>? = null,
        categories: Map<String, Boolean>? = null
    ) = LogManagerImpl.shared.updateConfig(source, enabled, allowedLevels?.toMutableMap(), categories?.toMutableMap())
}
