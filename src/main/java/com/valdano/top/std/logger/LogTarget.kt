package com.valdano.top.std.logger

import java.util.concurrent.ExecutorService

/**
 * Output destination for log messages, identified by id.
 */
interface LogTarget {
    val id: String

    /**
     * Serial executor used by this target.
     */
    val serialQueue: ExecutorService

    /**
     * Dispatches a log message to this target.
     *
     * @param message - log message to be dispatched
     */
    fun dispatch(message: LogMessage)
}
