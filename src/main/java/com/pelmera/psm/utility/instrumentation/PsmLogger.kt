/*
 * Logs every level to the Android log under the tag Psm. Errors that carry a LogInfo are also
 * forwarded to an optional reporter.
 */
package com.pelmera.psm.utility.instrumentation

import android.util.Log

/**
 * Writes to the Android log. An error logged with its LogInfo also goes to the error reporter;
 * one logged without it, such as a failure of the reporter itself, does not.
 */
internal class PsmLogger : Logger {
    /**
     * Null until CoreImplementation assigns it; while it is null, errors are only written locally.
     */
    var errorReporter: ErrorReporter? = null

    override fun e(exception: Exception, message: String, logInfo: LogInfo) {
        Log.e(TAG, message, exception)
        // The error is written locally first, so the message stays in the log even if forwarding
        // fails.
        errorReporter?.trackError(exception, message, logInfo)
    }

    override fun e(exception: Exception, message: String) {
        Log.e(TAG, message, exception)
    }

    override fun w(message: String) {
        Log.w(TAG, message)
    }

    override fun i(message: String) {
        Log.i(TAG, message)
    }

    override fun d(message: String) {
        Log.d(TAG, message)
    }

    companion object {
        const val TAG = "Psm"
    }
}
