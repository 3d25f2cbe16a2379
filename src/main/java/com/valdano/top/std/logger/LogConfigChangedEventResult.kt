/*
 * Event payload that carries the ManagerConfig when the log configuration changes.
 */
package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult

data class LogConfigChangedEventResult(
  val eventType: LogEventType,
  val data: ManagerConfig
) : BaseEventResult<LogEventType>()
