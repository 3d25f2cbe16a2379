package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * The result of events that reach no signal or listener (they still go out as raw events).
 */
object PlayerIgnoreEvent : BaseEventResult<PlayerEventType>()
