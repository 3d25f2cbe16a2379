package com.valdano.top.std.logger

/**
 * See [Logger] creation to [LogManager] through [LoggerImpl] and takes [LoggerOptions]
 *  to inject source & context
 * @param options - Context, Source Object
 *
 */
class LogFactory(val options: LoggerOptions) {

    /**
     * Registering in init means the source exists in the shared manager before any logger is
     * requested from this factory.
     */
    init {
        LogManagerImpl.shared.registerSource(this.options)
    }

    /**
     * Access to logger object used for log output
     *
     * @return Logger - The logger instance
     */
    fun getLogger(context: String): Logger {
        // Every logger from this factory carries the same options, and only the context string
        // differs between calls.
        return LogManagerImpl.shared.getLogger(context, options)
    }
}
