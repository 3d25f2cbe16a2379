package com.bitmovin.analytics.utils

import com.bitmovin.analytics.api.LogLevel

/**
 * The current static log level used in the application process
 */
object LogLevelConfig {
    /**
     * Process-wide and mutable; changing it affects every reader in the process.
     */
    var logLevel: LogLevel = LogLevel.ERROR
}
