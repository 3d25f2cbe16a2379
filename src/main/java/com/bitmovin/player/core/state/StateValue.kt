/*
 * Wraps a MutableStateFlow so that state is written through value and observed through flow.
 * Setting value writes to the flow; as with any StateFlow, setting a value equal to the current
 * one reaches no collector.
 */
package com.bitmovin.player.core.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A piece of player state: its current [value] and the [flow] of its changes.
 */
internal interface StateValue<T> {
    val value: T
    val flow: StateFlow<T>
}

internal class MutableStateValue<T>(initial: T) : StateValue<T> {
    private val state = MutableStateFlow(initial)

    override var value: T
        get() = state.value
        set(value) {
            state.value = value
        }

    override val flow: StateFlow<T> get() = state
}
