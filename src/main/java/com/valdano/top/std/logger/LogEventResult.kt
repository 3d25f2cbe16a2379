/*
 * Event payload that pairs a dispatched log message with the event type of its level.
 */
package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult

data class LogEventResult(val eventType: LogEventType, val message: LogMessage) : BaseEventResult<LogEventType>()
