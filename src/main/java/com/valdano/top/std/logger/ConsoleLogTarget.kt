/*
 * Writes log messages to the Android system log. dispatch queues each message on a single-thread
 * executor, which formats it and calls the Log method for its level, with the message context as
 * the tag.
 */
package com.valdano.top.std.logger

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class ConsoleLogTarget : LogTarget {
  override val id = "console"
  /**
   * With one worker thread, messages reach the log in the order they were submitted.
   */
  override val serialQueue: ExecutorService = Executors.newSingleThreadExecutor {
    Thread(it, "com.wm.logger.target.$id")
  }

  private fun format(message: LogMessage): String {
    val payload = if (message.payload != null) " - {${message.payload}}" else ""
    val context = if (message.contextDetail.isNotEmpty()) """\[${message.contextDetail}]""" else ""
    // For example, context "Net", empty detail, text "open" and payload "x" give "[Net] - open -
    // {x}".
    return "[${message.context}]$context - ${message.text}$payload"
  }

  override fun dispatch(message: LogMessage) {
    serialQueue.submit {
      val text = this.format(message)
      when (message.level) {
        LogMessage.Level.Verbose -> Log.v(message.context, text)
        LogMessage.Level.Debug -> Log.d(message.context, text)
        LogMessage.Level.Info -> Log.i(message.context, text)
        LogMessage.Level.Warning -> Log.w(message.context, text)
        LogMessage.Level.Error -> Log.e(message.context, text)
        else -> { }
      }
    }
  }
}
