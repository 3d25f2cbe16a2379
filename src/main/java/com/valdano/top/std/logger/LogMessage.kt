/*
 * Holds one message from a logger; the level and payload properties keep the type and metadata
 * values passed in.
 */
package com.valdano.top.std.logger

/**
 * One message of a logger: its text, the logger's context and context detail, its level and an
 * optional payload.
 */
class LogMessage(
    val text: String,
    val context: String,
    val contextDetail: String,
    type: Level,
    metadata: HashMap<String, Any>? = null
) {
    val level: Level = type
    val payload: HashMap<String, Any>? = metadata

    /**
     * The five levels of a message; the type of a SharedLogMessage is matched against these names.
     */
    enum class Level {
        Verbose,
        Debug,
        Info,
        Warning,
        Error;

        companion object {
            /**
             * Every level allowed, in a new map each time.
             */
            val default: MutableMap<Level, Boolean> get() = entries.associateWith { true }.toMutableMap()
        }
    }
}
