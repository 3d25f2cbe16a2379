package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * A player event as it came over the bridge: its type and data, unparsed.
 */
data class RawEventResult(
    val data: Map<String, Any?>
) : BaseEventResult<PlayerEventType>()
