/*
 * Helpers for state code: internal wrappers cast a StateValue to its mutable form, register
 * several observers at once, and pick the Connection that matches the current connection state.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.core.connection.Connection
import com.bitmovin.player.core.connection.ConnectionState

/**
 * Unchecked cast that throws ClassCastException if the value is not a MutableStateValue.
 */
private fun <T> toMutable(stateValue: StateValue<T>): MutableStateValue<T> =
    stateValue as MutableStateValue<T>

/**
 * Adds observers in argument order; an empty vararg adds none.
 */
private fun attachAll(
    stateManager: StateManager,
    vararg observers: StateObserver,
) = observers.forEach { stateManager.addObserver(it) }

internal fun <T> asMutable(stateValue: StateValue<T>): MutableStateValue<T> = toMutable(stateValue)

internal fun addObservers(
    stateManager: StateManager,
    vararg observers: StateObserver,
) = attachAll(stateManager, *observers)

// Any state other than Connected falls back to the disconnected connection.
internal fun StateManager.currentConnection(): Connection {
    // Reads both values once, so the result does not follow later state changes.
    return when (connectionState().value) {
        ConnectionState.Connected -> connectedConnection()
        else -> disconnectedConnection()
    }.value
}
