/*
 * Wraps a BlockBridge as a FreeView session client: the constructor parses the config map, merges
 * its debug settings into TOPLog, subscribes to bridge events and prunes expired `top-freeview::`
 * storage entries. Session commands go out through `send` without waiting for a reply. Time
 * queries go through `invokeService`, and their handlers are posted to the main thread. Every
 * bridge subscription is held in `closeables`, which `destroy` closes only after the service's
 * destroy call returns a non-null result.
 */
package com.valdano.top.freeview

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.nexusPlatform
import com.valdano.nexus.util.CompositeCloseable
import com.valdano.nexus.util.registerWith
import com.valdano.top.freeview.bridge.EndSessionCommand
import com.valdano.top.freeview.bridge.FreeViewBridgeCommand
import com.valdano.top.freeview.bridge.IncrementTimeSpentCommand
import com.valdano.top.freeview.bridge.StartSessionCommand
import com.valdano.top.freeview.bridge.observeLogger
import com.valdano.top.freeview.bridge.send
import com.valdano.top.freeview.events.SessionEndedResult
import com.valdano.top.freeview.events.SessionErroredResult
import com.valdano.top.freeview.events.SessionEventCollection
import com.valdano.top.freeview.events.SessionExpiredResult
import com.valdano.top.freeview.events.SessionProgressResult
import com.valdano.top.freeview.events.SessionStartedResult
import com.valdano.top.freeview.events.SessionType
import com.valdano.top.freeview.model.DebugConfig
import com.valdano.top.freeview.model.DebugLogConfig
import com.valdano.top.freeview.model.FreeViewConfig
import com.valdano.top.freeview.model.FreeViewError
import com.valdano.top.freeview.model.SessionContent
import com.valdano.top.std.logger.LogManagerImpl
import com.valdano.top.std.logger.TOPLog
import java.io.IOException

@Suppress("UNCHECKED_CAST")
internal class FreeViewImpl(private val bridge: BlockBridge, config: Any?) : FreeView {
    /**
     * Service callbacks are posted through this handler, so every result handler runs on the main
     * looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Collects the subscriptions made in listeners(); only destroy closes them.
     */
    private val closeables = CompositeCloseable()
    override val events = SessionEventCollection()
    /**
     * A null or non-map config fails the unchecked cast with an exception before deserializing,
     * and a map that does not deserialize throws IllegalArgumentException.
     */
    override val config: FreeViewConfig = FreeViewConfig.deserialized(config as Map<String, Any?>)
        ?: throw IllegalArgumentException("Invalid config passed to Freeview")
    private val logger = TOPLog.getLogger("FreeViewImpl")

    init {
        // Deserializes the map a second time; setup then rewrites debugConfig on this second
        // instance.
        setup(FreeViewConfig.deserialized(config as Map<String, Any?>) ?: throw IllegalArgumentException("Invalid config passed to Freeview"))
        listeners()
        removeExpiredEntriesFromStorage()
    }

    /**
     * Removes stored `top-freeview::` entries whose `expires` timestamp has already passed.
     */
    private fun removeExpiredEntriesFromStorage() {
        // Returns early if the preferences or their contents come back null, since both are
        // platform-typed values.
        val sharedPreferences = nexusPlatform.applicationContext
            .getSharedPreferences("__NEXUS__AsyncLocalStorage", Context.MODE_PRIVATE) ?: return
        val allEntries = sharedPreferences.all ?: return
        val editor = sharedPreferences.edit()
        val currentTimestamp = System.currentTimeMillis()

        // Example: a stored value `{"expires": 500, "a": "b"}` loses every character that is not a
        // lowercase letter, digit, comma, colon or hyphen, giving `expires:500,a:b` and the map
        // {expires=500, a=b}. A piece with no colon maps to itself. A missing `expires` counts as
        // 0, so that entry is removed, and a non-numeric one makes toLong throw.
        for ((key, value) in allEntries) {
            if (key.contains("top-freeview::")) {
                val data = "$value".replace(Regex("[^a-z0-9,:-]"), "")
                val dataMap = data.split(",").map { it.split(":") }.associate { Pair(it.first(), it.last()) }
                val expires = dataMap["expires"]?.toLong() ?: 0L
                if (currentTimestamp > expires) {
                    editor.remove(key)
                }
            }
        }

        // All removals are committed together by one asynchronous apply.
        editor.apply()
    }

    /**
     * Asks the service with no arguments and reports back through the handler on the main thread.
     */
    override fun getTimeRemaining(handler: (Result<Number?>) -> Unit) {
        bridge.invokeService("freeview::getTimeRemaining", null) { _, result, error ->
            mainHandler.post {
                // An error takes precedence over a result, and the handler is called exactly once;
                // a callback carrying neither reports a null value.
                if (error != null) {
                    // An error that FreeViewError cannot parse, including a non-map one, is
                    // reported as an IllegalStateException.
                    val error = FreeViewError.deserialized(error as? Map<String, Any?>)
                    handler(Result.failure(error ?: IllegalStateException("Invalid error returned by service")))
                } else if (result != null && result !is Number) {
                    handler(Result.failure(IllegalStateException("Invalid result returned by service")))
                } else {
                    handler(Result.success(result as? Number))
                }
            }
        }
    }

    /**
     * Has the same result contract as getTimeRemaining and differs only in the service name.
     */
    override fun getExpiration(handler: (Result<Number?>) -> Unit) {
        bridge.invokeService("freeview::getExpiration", null) { _, result, error ->
            mainHandler.post {
                if (error != null) {
                    val error = FreeViewError.deserialized(error as? Map<String, Any?>)
                    handler(Result.failure(error ?: IllegalStateException("Invalid error returned by service")))
                } else if (result != null && result !is Number) {
                    handler(Result.failure(IllegalStateException("Invalid result returned by service")))
                } else {
                    handler(Result.success(result as? Number))
                }
            }
        }
    }

    /**
     * Has the same result contract as getTimeRemaining and differs only in the service name.
     */
    override fun getTotalTime(handler: (Result<Number?>) -> Unit) {
        bridge.invokeService("freeview::getTotalTime", null) { _, result, error ->
            mainHandler.post {
                if (error != null) {
                    val error = FreeViewError.deserialized(error as? Map<String, Any?>)
                    handler(Result.failure(error ?: IllegalStateException("Invalid error returned by service")))
                } else if (result != null && result !is Number) {
                    handler(Result.failure(IllegalStateException("Invalid result returned by service")))
                } else {
                    handler(Result.success(result as? Number))
                }
            }
        }
    }

    override fun startSession(content: SessionContent) {
        // Expired storage entries are pruned each time a session starts, before the command is
        // sent.
        removeExpiredEntriesFromStorage()
        val command = FreeViewBridgeCommand.create(
            StartSessionCommand(content)
        )
        // Fire-and-forget: no reply or error from the bridge is handled here, and the same holds
        // for the other two commands.
        bridge.send(command)
    }

    override fun incrementTimeSpent() {
        val command = FreeViewBridgeCommand.create(
            IncrementTimeSpentCommand()
        )
        bridge.send(command)
    }

    override fun endSession() {
        val command = FreeViewBridgeCommand.create(
            EndSessionCommand()
        )
        bridge.send(command)
    }

    override fun destroy() {
        removeExpiredEntriesFromStorage()
        try {
            // Teardown runs only if the service answers with a non-null result. A null result or
            // an error leaves the listeners and the bridge open. The catch covers only throws from
            // invokeService itself, not from the posted block.
            bridge.invokeService("freeview::destroy", null) { _, result, _ ->
                mainHandler.post {
                    if (result != null) {
                        events.removeAllListeners()
                        closeables.close()
                        bridge.close()
                    }
                }
            }
        } catch (e: Throwable) {
            logger.error("Error destroying FreeView instance", hashMapOf("error" to e))
        }
    }

    @Throws(IOException::class)
    override fun close() {
        // Closes only the bridge; event listeners and subscriptions stay registered.
        bridge.close()
    }

    private fun setup(config: FreeViewConfig) {
        // Merges first. If the merged enabled flag is still null while TOPLog is globally on, the
        // merged config is replaced by a fresh one with logging enabled, so its merged levels and
        // categories are dropped.
        config.debugConfig = mergeAndApplyLogConfig(config.debugConfig)
        val debugConfig = config.debugConfig
        if (debugConfig?.enabled == null && TOPLog.enabled) {
            config.debugConfig = DebugConfig(true, DebugLogConfig(
                true
            ))
        } else if (debugConfig?.enabled == true) {
            TOPLog.updateConfig(enabled = true)
        }
    }

    private fun mergeAndApplyLogConfig(config: DebugConfig?): DebugConfig? {
        // Starts from TOPLog's "freeview" levels and categories, then overlays the caller's maps
        // key by key, with the caller winning. Example: global categories {a=true, b=false} plus
        // caller {b=true} give {a=true, b=true}.
        val topLogConfig = TOPLog.getConfig("freeview")
        val logPipelineConfig = DebugLogConfig(
            config?.enabled,
            topLogConfig?.allowedLevels,
            topLogConfig?.categories)
        // With no caller config, the result carries only the pipeline config, whose enabled flag
        // is null.
        val debugConfig = config ?: DebugConfig(logging = logPipelineConfig)

        config?.logging?.let { loggingConfig ->
            val enabled: Boolean = config.enabled ?: true

            loggingConfig.enabled?.let { logPipelineConfig.enabled = it && enabled }
            loggingConfig.categories?.let {
                val categories = logPipelineConfig.categories?.toMutableMap() ?: mutableMapOf()
                it.entries.forEach { category ->
                    categories[category.key] = category.value
                }
                logPipelineConfig.categories = categories
            }
            loggingConfig.allowedLevels?.let {
                val allowedLevels = logPipelineConfig.allowedLevels?.toMutableMap() ?: mutableMapOf()
                it.entries.forEach { level ->
                    allowedLevels[level.key] = level.value
                }
                logPipelineConfig.allowedLevels = allowedLevels
            }
        }

        // Only when neither flag is set does the global "freeview" enabled flag carry over, and it
        // goes onto debugConfig, not the pipeline config.
        if (config?.enabled == null && config?.logging?.enabled == null) {
            debugConfig.enabled = topLogConfig?.enabled
        }

        // A null pipeline flag leaves TOPLog's switches as they are. Levels and categories below
        // are always pushed, even when null.
        logPipelineConfig.enabled?.let { enabled ->
            TOPLog.updateConfig(enabled = enabled)
            TOPLog.updateConfig("freeview", enabled)
        }
        TOPLog.updateConfig(allowedLevels = logPipelineConfig.allowedLevels, categories = logPipelineConfig.categories)
        debugConfig.logging = logPipelineConfig

        return debugConfig
    }

    /**
     * Each subscription is registered with closeables so destroy can release it.
     */
    private fun listeners() {
        bridge.listen("sessionStarted") { data ->
            val startedData = SessionStartedResult.deserialized(data as Map<String, Any?>)
            if (startedData != null) {
                events.sessionStarted.dispatch(startedData)
            } else {
                // A started payload that cannot be parsed is reported to listeners as an ended
                // session.
                events.sessionEnded.dispatch(SessionEndedResult(SessionType.SessionEnded, 0))
            }
        }.registerWith(closeables)

        bridge.listen("sessionProgress") { data ->
            val progressData = SessionProgressResult.deserialized(data as Map<String, Any?>)
            if (progressData != null) {
                events.sessionProgress.dispatch(progressData)
            } else {
                // The same fallback applies to unparseable progress payloads.
                events.sessionEnded.dispatch(SessionEndedResult(SessionType.SessionEnded, 0))
            }
        }.registerWith(closeables)

        bridge.listen("sessionExpired") { data ->
            val sessionExpired = SessionExpiredResult.deserialized(data as Map<String, Any?>)
            if (sessionExpired != null) {
                events.sessionExpired.dispatch(sessionExpired)
            } else {
                // This fallback ends the session using the result's default second argument.
                events.sessionEnded.dispatch(SessionEndedResult(SessionType.SessionEnded))
            }
        }.registerWith(closeables)

        bridge.listen("sessionEnded") { data ->
            val sessionEnded = SessionEndedResult.deserialized(data as Map<String, Any?>)
            if (sessionEnded != null) {
                // An ended payload that cannot be parsed is dropped with no dispatch.
                events.sessionEnded.dispatch(sessionEnded)
            }
        }.registerWith(closeables)

        // The same payload is parsed two ways, and each successful parse dispatches on its own, so
        // sessionErrored can fire twice for one event.
        val freeViewErrorListener = bridge.listen("sessionErrored") { data ->
            val sessionErrored = SessionErroredResult.deserialized(data as Map<String, Any?>)
            if (sessionErrored != null) {
                events.sessionErrored.dispatch(sessionErrored)
            }
            // A non-map payload makes this safe cast yield null.
            val error = FreeViewError.deserialized(data as? Map<String, Any?>)
            if (error != null) {
                events.sessionErrored.dispatch(SessionErroredResult(
                    SessionType.SessionErrored,
                    error
                ))
            }
        }
        freeViewErrorListener.registerWith(closeables)

        // Log messages from the bridge go to the shared log manager, while parse failures are only
        // logged locally.
        bridge.observeLogger {  result ->
            result.onSuccess { logMessage ->
                LogManagerImpl.shared.sendSharedMessage(logMessage)
            }.onFailure { error ->
                val errorMessage = error.localizedMessage ?: "Error parsing log data"
                logger.error(errorMessage)
            }
        }
    }
}
