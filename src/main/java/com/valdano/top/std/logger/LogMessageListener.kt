/*
 * Receiver interface that loggers call with each message that passes their checks.
 */
package com.valdano.top.std.logger

interface LogMessageListener {
    fun loggerPushed(message: LogMessage);
}
