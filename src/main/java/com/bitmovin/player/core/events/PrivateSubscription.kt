/*
 * Pairs a private-event action with a removal flag defaulting to false.
 */
package com.bitmovin.player.core.events

private data class PrivateSubscription(
    val action: (PrivateEvent) -> Unit,
    val removeAfterExecution: Boolean = false
)
