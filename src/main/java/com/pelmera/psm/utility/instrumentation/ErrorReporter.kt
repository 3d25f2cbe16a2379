/*
 * PsmLogger forwards errors here when it is given a LogInfo.
 */
package com.pelmera.psm.utility.instrumentation

/**
 * Sends errors to the log service.
 */
interface ErrorReporter {
    fun trackError(exception: Exception, message: String, logInfo: LogInfo)

    fun trackError(message: String, logInfo: LogInfo)
}
