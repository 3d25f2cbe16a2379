/*
 * Single-method listener for events of type E, usable as a lambda.
 */
package com.bitmovin.player.api.event

/**
 * Java-friendly listener for one event type.
 */
fun interface EventListener<in E : Event> {
    /**
     * Because of in E, a listener written for Event can be registered for any subtype.
     */
    fun onEvent(event: E)
}
