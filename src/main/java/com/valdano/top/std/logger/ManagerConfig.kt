package com.valdano.top.std.logger

/**
 * The log configuration after a change: the global switch and each source's settings.
 */
data class ManagerConfig(
    val enabled: Boolean,
    val sources: Map<String, LogConfig>
)
