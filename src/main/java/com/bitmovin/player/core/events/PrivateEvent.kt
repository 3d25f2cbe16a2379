package com.bitmovin.player.core.events

/**
 * Base class of private events, stamped with their creation time.
 */
internal sealed class PrivateEvent {
    /**
     * Set when the event object is created, not when it is emitted, and it can be overwritten
     * later.
     */
    var timestamp: Long = System.currentTimeMillis()
}
