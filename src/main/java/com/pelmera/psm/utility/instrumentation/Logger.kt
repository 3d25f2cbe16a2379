/*
 * Leveled logging contract where error calls carry an exception and optional LogInfo.
 */
package com.pelmera.psm.utility.instrumentation

interface Logger {
    fun e(exception: Exception, message: String, logInfo: LogInfo)

    fun e(exception: Exception, message: String)

    fun w(message: String)

    fun i(message: String)

    fun d(message: String)
}
