/*
 * Root type of every event; each instance records when it was created.
 */
package com.bitmovin.player.api.event

/**
 * Base of every event the player and its sources emit, stamped with the time it was created.
 */
abstract class Event {
    /**
     * Milliseconds since the epoch, read once at construction; it is a var, so it can be
     * overwritten later.
     */
    var timestamp: Long = System.currentTimeMillis()
}
