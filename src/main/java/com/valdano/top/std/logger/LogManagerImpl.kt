/*
 * Holds a config for each source. Whenever a logger is made, or any setting changes through
 * changed(), the manager merges that source's settings over the global ones and hands the result
 * to the logger. getLogger records each logger in a weak set so that later changes reach it, and
 * logger messages reach the Android log and event targets through the proxy.
 */
package com.valdano.top.std.logger

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * The one [LogManager]. It holds each source's configuration (the [global] source's switch turns all
 * logging on and off, and its levels and categories apply to every source), keeps the loggers it made
 * in step with it, and pushes their messages to every target: the Android log and the log events.
 */
class LogManagerImpl private constructor() : LogManager, LogMessageListener {
    private val sources = ConcurrentHashMap<String, LogConfig>()
    /**
     * Weak keys, so the manager keeps no logger alive; iterating the synchronized wrapper still
     * needs its own lock, which changed() takes.
     */
    private val loggers = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Logger, Boolean>()))
    private val proxy = LogProxy(mutableListOf(ConsoleLogTarget(), EventLogTarget()))

    init {
        // New maps for the global levels and categories, so later putAll calls write into maps
        // that no other config shares.
        sources[global] = LogConfig.defaultGlobal.copy(allowedLevels = LogMessage.Level.default, categories = mutableMapOf())
    }

    val enabled: Boolean get() = config(global).enabled

    fun getConfig(source: String): LogConfig? = sources[source]

    override fun getTargets(): MutableList<LogTarget> = proxy.targets

    override fun setEnabled(enabled: Boolean) = updateConfig(enabled = enabled)

    /**
     * Whole configs replace those of the named sources. The global switch is set after them, so an
     * explicit enabled wins over a global config given in sources.
     */
    override fun set(enabled: Boolean?, sources: MutableMap<String, LogConfig>?, targets: List<LogTarget>?) {
        sources?.let(this.sources::putAll)
        targets?.let { proxy.targets = it.toMutableList() }
        enabled?.let { config(global).enabled = it }
        changed()
    }

    override fun updateConfig(
        source: String,
        enabled: Boolean?,
        allowedLevels: MutableMap<LogMessage.Level, Boolean>?,
        categories: MutableMap<String, Boolean>?
    ) {
        // An unknown source is created switched on. Levels and categories are merged key by key,
        // so allowedLevels {Debug: false} for source x turns off only Debug for x.
        val config = config(source)
        enabled?.let { config.enabled = it }
        allowedLevels?.let(config.allowedLevels::putAll)
        categories?.let(config.categories::putAll)
        changed()
    }

    override fun registerSource(options: LoggerOptions) {
        // putIfAbsent keeps the switch of a source that is already configured, for example by an
        // earlier updateConfig.
        options.source?.let { sources.putIfAbsent(it.first, LogConfig(enabled = it.second)) }
    }

    /**
     * Each option overrides its setting. Categories or levels given in options last only until the
     * next change, when changed() replaces them with the merged maps.
     */
    override fun getLogger(context: String, options: LoggerOptions?): Logger {
        val source = options?.source?.first ?: global
        return LoggerImpl(
            options?.context ?: context,
            options?.contextDetail ?: "",
            options?.canBeEnabled ?: enabled,
            options?.categories ?: categoriesOf(source),
            options?.allowedLevels ?: allowedLevelsOf(source),
            source to config(source).enabled,
            this,
            options?.filters ?: mutableListOf()
        ).also { loggers.add(it) }
    }

    override fun registerFilter(filter: String, source: String) {
        // putIfAbsent keeps a category that is already switched off. No changed() follows, so
        // existing loggers get the new category only at the next change.
        config(source).categories.putIfAbsent(filter, true)
    }

    override fun loggerPushed(message: LogMessage) = proxy.push(message)

    /**
     * Pushes a message of a block's JavaScript side to the targets while logging is on and the [global] source
     * allows its level; one of an unknown level is dropped.
     */
    fun sendSharedMessage(message: SharedLogMessage) {
        // Matches the type to a level name ignoring case: "warning" gives Warning, while "warn"
        // matches nothing and the message is dropped. A level missing from the global map counts
        // as not allowed.
        val level = LogMessage.Level.entries.firstOrNull { it.name.equals(message.type, ignoreCase = true) }
            ?.takeIf { enabled && config(global).allowedLevels[it] == true } ?: return
        proxy.push(LogMessage(message.message, message.context, message.contextDetail, level))
    }

    /**
     * Asking for an unknown source creates it switched on, so the helpers here always get a
     * config.
     */
    private fun config(source: String) = sources.getOrPut(source) { LogConfig(enabled = true) }

    /**
     * In the map sum, source entries win over global ones: global {Debug: true} plus source
     * {Debug: false} gives Debug false. Each call builds a new map, so loggers never share one.
     */
    private fun allowedLevelsOf(source: String) = (config(global).allowedLevels + config(source).allowedLevels).toMutableMap()

    private fun categoriesOf(source: String) = (config(global).categories + config(source).categories).toMutableMap()

    private fun changed() {
        // Copies the set under its lock, then updates each logger outside the lock.
        synchronized(loggers) { loggers.toList() }.forEach { logger ->
            val source = logger.source.first
            logger.canBeEnabled = enabled
            logger.updateConfig(allowedLevelsOf(source), categoriesOf(source), source to config(source).enabled)
        }
        // The event carries a new map of the current source configs rather than the live map.
        val result = LogConfigChangedEventResult(LogEventType.ConfigChanged, ManagerConfig(enabled, sources.toMap()))
        proxy.targets.filterIsInstance<EventLogTarget>().forEach { it.logEvents.configChanged.dispatch(result) }
    }

    companion object {
        val shared = LogManagerImpl()
    }
}
