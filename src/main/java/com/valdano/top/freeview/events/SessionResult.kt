package com.valdano.top.freeview.events

import com.valdano.top.std.events.EventResult

/**
 * Abstract Base class for session specific event result objects.
 *
 * All session results include a signal `type`, which can be used to assist event result
 * type-detection.

 * @extends ResponseType
 */
sealed class SessionResult() : ResponseType(), EventResult<SessionType> {
    abstract var type: SessionType
}
