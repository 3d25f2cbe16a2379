/*
 * Sends log messages to event signals instead of printing them. dispatch queues each message on a
 * single-thread executor. The executor wraps the message in a LogEventResult with the matching
 * LogEventType and dispatches it on that level's signal in logEvents.
 */
package com.valdano.top.std.logger

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class EventLogTarget : LogTarget {
  override val id = "event"
  override val serialQueue: ExecutorService = Executors.newSingleThreadExecutor {
    Thread(it, "com.wm.logger.target.$id")
  }
  /**
   * This can be replaced; each queued task reads the current value when it runs, not when it was
   * queued.
   */
  var logEvents = LogEvents()

  override fun dispatch(message: LogMessage) {
    serialQueue.submit {
      when (message.level) {
        LogMessage.Level.Verbose -> logEvents.verbose.dispatch(LogEventResult(LogEventType.Verbose, message = message))
        LogMessage.Level.Debug -> logEvents.debug.dispatch(LogEventResult(LogEventType.Debug, message = message))
        LogMessage.Level.Info -> logEvents.info.dispatch(LogEventResult(LogEventType.Info, message = message))
        LogMessage.Level.Warning -> logEvents.warning.dispatch(LogEventResult(LogEventType.Warning, message = message))
        LogMessage.Level.Error -> logEvents.error.dispatch(LogEventResult(LogEventType.Error, message = message))
        else -> { }
      }
    }
  }
}
