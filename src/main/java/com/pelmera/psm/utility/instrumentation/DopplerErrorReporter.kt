/*
 * Reports errors by posting an ErrorLogEvent to the configured logs URL. Each trackError call
 * launches a coroutine on sdkScope and returns at once. The coroutine can fold the exception into
 * the message, has AnalyticsRepository build the log message, and posts it. HTTP failures are only
 * logged, and the response is never read.
 */
package com.pelmera.psm.utility.instrumentation

import android.content.Context
import com.pelmera.psm.utility.android.isDebuggableApp
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.model.ErrorLogEvent
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DopplerErrorReporter(private val context: Context,
                                    private val config: PsmConfig,
                                    private val http: HttpClient,
                                    private val analytics: AnalyticsRepository,
                                    private val logger: Logger,
                                    private val sdkScope: CoroutineScope) : ErrorReporter {

    override fun trackError(exception: Exception, message: String, logInfo: LogInfo) {
        sdkScope.launch {
            val errorMessage = generateError(message, exception)
            sendErrorToService(errorMessage, logInfo)
        }
    }

    override fun trackError(message: String, logInfo: LogInfo) {
        sdkScope.launch {
            sendErrorToService(message, logInfo)
        }
    }

    private fun sendErrorToService(message: String, logInfo: LogInfo) {
        logger.i("TrackError: $message")
        val errorLogMessage = analytics.getErrorLogMessage(message, logInfo)
        val event = ErrorLogEvent(errorLogMessage)

        // The full event is logged only in debuggable builds, while the short message above is
        // always logged.
        if (context.isDebuggableApp()) {
            logger.d("Sending error to ${config.urlLogs} Event: $event")
        }

        try {
            http.post(config.urlLogs).send(event, ErrorLogEvent::class.java)
        } catch (e: HttpServiceException) {
            logger.e(e, "sendErrorToService: HttpServiceException")
        }
    }

    /**
     * Only the direct cause is included. Example: message "Load failed" with
     * IllegalStateException("bad") caused by IOException("timeout") gives "Load failed |
     * ExceptionInfo: IllegalStateException:bad caught. Caused by: IOException:timeout.". Without a
     * cause, the text ends at "caught.".
     */
    private fun generateError(message: String, exception: Exception): String {
        val cause = exception.cause
        val causeMessage = cause?.let {
            " Caused by: ${it.javaClass.simpleName}" +
                    ":${it.message}."
        } ?: ""
        return "$message | ExceptionInfo: ${exception.javaClass.simpleName}" +
                ":${exception.message} caught.$causeMessage"
    }
}
