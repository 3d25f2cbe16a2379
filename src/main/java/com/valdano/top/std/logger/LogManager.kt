package com.valdano.top.std.logger

/**
 * Log Manager is responsible for gather all the loggers from all modules and services
 * into a centralized location for output. Log Manager also manages all configuation
 * of log outputs
 */
interface LogManager {

    /**
     * Get all possible targets that the logger should route messages to.
     *
     * @return List<LogTarget> - all registered log targets.
     */
    fun getTargets(): MutableList<LogTarget>

    /**
     * Global application toggle
     *
     * @param enabled - whether logging is enabled
     */
    fun setEnabled(enabled: Boolean);

    /**
     * Global application toggle
     *
     * @param enabled - whether logging is enabled
     * @param sources - all sources log map with LogConfig
     * @param targets - all targets by LoggerTarget
     */
    fun set(
        enabled: Boolean? = null,
        sources: MutableMap<String, LogConfig>? = null,
        targets: List<LogTarget>? = null
    )

    /**
     * Update a particular source (context) config.
     *
     * @param source - unique name of the source/context.
     * @param enabled - Enabled or disabled logging source
     * @param allowedLevels - which log messages to allow through,
     * @param categories - which categories/classes to show, when a category is enabled, filter is applied to list as a map
     */
    fun updateConfig(
        source: String = global,
        enabled: Boolean? = null,
        allowedLevels: MutableMap<LogMessage.Level, Boolean>? = null,
        categories: MutableMap<String, Boolean>? = null
    );

    /**
     * Adds a new source to the logging configuration.
     *
     * @param options - (context, source, contextDetail, canBeEnabled, categories, allowedLevels, filters)
     */
    fun registerSource(options: LoggerOptions);

    /**
     * Create the logger for use with context or source. Option for options to come from parent
     * to child logging
     *
     * @param context - unique name of the source/context.
     * @param options - (context, source, contextDetail, canBeEnabled, categories, allowedLevels, filters)
     */
    fun getLogger(context: String, options: LoggerOptions? = null): Logger

    /**
     * Register a new filter for a context
     *
     * @param filter - name of log class/tag
     * @param source - log source/context to apply to
     */
    fun registerFilter(filter: String, source: String)
}
