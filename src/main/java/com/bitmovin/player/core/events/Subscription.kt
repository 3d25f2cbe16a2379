/*
 * Pairs an event action with a removal flag defaulting to false.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event

internal data class Subscription(
    val action: (Event) -> Unit,
    val removeAfterExecution: Boolean = false
)
