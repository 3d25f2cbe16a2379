package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult

/**
 * The result type of every log event signal.
 */
typealias LogEventBaseResult = BaseEventResult<LogEventType>
