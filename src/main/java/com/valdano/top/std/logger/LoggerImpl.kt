package com.valdano.top.std.logger

/**
 * LoggerImpl object - This is the app logging mechanism
 *
 * @param context - Physical logging instance from unique source/module
 * @param contextDetail - Additional detail appended to the context
 * @param enabled - Whether the logger can be enabled
 * @param categories - Categories toggled on or off
 * @param allowedLevels - Which log levels are let through
 * @param source - Source name and its enabled toggle
 * @param listener - Receiver of the log messages
 * @param filters - Filters applied to this logger
 *
 */
class LoggerImpl(
    override var context: String,
    override var contextDetail: String,
    enabled: Boolean,
    categories: MutableMap<String, Boolean>,
    override var allowedLevels: MutableMap<LogMessage.Level, Boolean>,
    source: Pair<String, Boolean>,
    private val listener: LogMessageListener,
    override var filters: MutableList<String>
): Logger {
    /**
     * Overwritten by init through applyFiltersAndToggle, so this initial true never reaches
     * callers.
     */
    override var enabled: Boolean = true
    /**
     * Stays false during property initialisation so the setters below do not recompute before
     * every field is assigned.
     */
    private var canApplyFilters = false

    override var canBeEnabled: Boolean = enabled
        set(value) {
            field = value
            applyFiltersAndToggle()
        }

    override var categories: MutableMap<String, Boolean> = categories
        set(value) {
            field = value
            applyFiltersAndToggle()
        }

    override var source: Pair<String, Boolean> = source
        set(value) {
            field = value
            applyFiltersAndToggle()
        }

    /**
     * Enabled only here, after all properties exist, and then the enabled state is computed once.
     */
    init {
        this.canApplyFilters = true
        applyFiltersAndToggle()
    }

    // <------------  COMMAND -------------->

    /**
     * verbose message - A specialized log level for verbose logging
     *
     * @param message - An informative log message
     */
    override fun verbose(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Verbose, payload)
    }

    /**
     * debug message - A specialized log level for debugging
     *
     * @param message - An informative log message
     */
    override fun debug(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Debug, payload)
    }

    /**
     * info message - A specialized log level for informaive logging
     *
     * @param message - An informative log message
     */
    override fun info(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Info, payload)
    }

    /**
     * warning message - A specialized log level for warning logging
     *
     * @param message - An informative log message
     */
    override fun warning(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Warning, payload)
    }

    /**
     * error message - A specialized log level for error logging
     *
     * @param message - An informative log message
     */
    override fun error(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Error, payload)
    }

    /**
     * Update configuration for logger source
     *
     * @param allowedLevels - Filter out or allow debug, info, warning, error, and verbose messages
     * @param categories - Set categories toggled on or off
     * @param source - Enables or disable an entire category
     */
    override fun updateConfig(
        allowedLevels: MutableMap<LogMessage.Level, Boolean>?,
        categories: MutableMap<String, Boolean>?,
        source: Pair<String, Boolean>?
    ) {
        // Null arguments leave the current values unchanged; source and categories setters each
        // trigger a recompute.
        allowedLevels?.also { this.allowedLevels = it }
        source?.also { this.source = it }
        categories?.also { this.categories = it }
    }

    /**
     * Filter Logger using filter criteria text which add more
     *        category specifiers to the tag.
     *
     * @return Logger - Updated Logger with additional filters
     */
    override fun filter(criteria: String): Logger {
        // Filters chain: with previous filter "net" and criteria "http" the new filter is
        // "net.http".
        var filterCriteria = criteria
        val previousFilter = filters.lastOrNull()
        if (previousFilter != null) {
            filterCriteria = "$previousFilter.$criteria"
        }

        // The full dotted path is registered against this logger's source name.
        LogManagerImpl.shared.registerFilter(filterCriteria, source.first)

        // Copied so the child's list grows without changing this logger's filters.
        val filters: MutableList<String> = mutableListOf<String>().apply {
            addAll(this@LoggerImpl.filters)
            add(filterCriteria)
        }

        return createChildLogger(LoggerOptions(filters = filters))
    }

    /**
     * Create a child context of current logger
     *
     * @return Logger - Child logger with the appended context detail
     */
    override fun child(contextDetail: String): Logger {
        // With detail "A" and argument "B" the child gets "A | B"; with empty detail it gets just
        // "B".
        val childDetail = when {
            this.contextDetail.isNotEmpty() -> this.contextDetail + " | " + contextDetail
            else -> contextDetail
        }

        return createChildLogger(LoggerOptions(contextDetail = childDetail))
    }

    /**
     * Recompute the enabled state from canBeEnabled, the source toggle
     * and the categories of the current filters
     */
    private fun applyFiltersAndToggle() {
        if (!canApplyFilters) {
            return
        }

        // canBeEnabled false overrides every other setting.
        if (!canBeEnabled) {
            // If the logger cannot be applied by filters,
            // make sure to always disable.
            this.enabled = false
            return
        }

        // Without filters only the source toggle decides.
        if (filters.isEmpty()) {
            this.enabled = this.source.second
            return
        }

        this.enabled = this.source.second
        // Filters with no category entry are skipped; the first filter mapped to false, or a
        // disabled source, leaves the logger disabled and stops the loop.
        filters.forEach { key ->
            val canAllowValue = categories[key] ?: return@forEach
            this.enabled = enabled && canAllowValue && source.second
            if (!this.enabled) {
                return // Break
            }
        }
    }

    /**
     * Send log message of specific type to listener
     *
     * @param message - Format value for level- Debug, Info, Warning, Error, Verbose
     * @param level - Format value for level
     * @param metadata - Optional metadata attached with log message
     */
    private fun sendMessageWithType(message: String, level: LogMessage.Level, metadata: HashMap<String, Any>?) {
        // A level absent from allowedLevels counts as disallowed, the same as false.
        val canAllowValue = this.allowedLevels[level]

        // false is same as disabled, and can ignore
        if (!this.enabled || canAllowValue == null || canAllowValue == false) {
            return
        }

        val msg = LogMessage(
            message,
            this.context,
            this.contextDetail,
            type = level,
            metadata = metadata
        )
        listener.loggerPushed(msg)
    }

    /**
     * Create logger from current configuration and override with logger option settings
     *
     * @param options - LoggerOptions
     *
     * @return Logger - Created logger modified from current configuration
     */
    private fun createChildLogger(options: LoggerOptions): Logger {

        // Configure options that are different from the current settings
        val modifiedOptions = LoggerOptions(
            context = options.context ?: context,
            source = options.source ?: source,
            contextDetail = options.contextDetail ?: contextDetail,
            canBeEnabled = options.canBeEnabled ?: canBeEnabled,
            categories = options.categories ?: this.categories,
            allowedLevels = options.allowedLevels ?: this.allowedLevels.toMutableMap(),
            filters = options.filters ?: this.filters.toMutableList()
        )

        // The parent's context is passed, not the one in modifiedOptions.
        return LogManagerImpl.shared.getLogger(this.context, modifiedOptions)
    }
}
