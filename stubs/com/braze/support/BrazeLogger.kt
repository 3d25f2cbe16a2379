// Stand-in for the Braze in-app messaging SDK's BrazeLogger (the SDK is not on Maven Central):
// writes the message to the Android log under the source's class name.
package com.braze.support

import android.util.Log

object BrazeLogger {
    enum class Priority(val level: Int) { D(Log.DEBUG), W(Log.WARN) }

    /**
     * Messages are never filtered by log level here, unlike Braze's logger.
     */
    fun brazelog(source: Any, priority: Priority = Priority.D, throwable: Throwable? = null, message: () -> String) {
        val text = if (throwable == null) message() else message() + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority.level, source.javaClass.simpleName, text)
    }
}
