/*
 * Feeds an AdItemState's load status into a coroutine channel, sending the current status first
 * and then each change until the channel closes.
 */
package com.bitmovin.player.core.advertising

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

internal class StatusChannelProducer(private val adState: AdItemState) {
    suspend fun produce(producerScope: ProducerScope<AdLoadState>) {
        producerScope.trySendBlocking(adState.status)

        val statusListener = AdLoadStateListener { _, status -> producerScope.trySendBlocking(status) }
        adState.addStatusListener(statusListener)
        // Suspends until the channel closes, then unregisters the listener so the state stops
        // sending to it.
        producerScope.awaitClose {
            adState.removeStatusListener(statusListener)
        }
    }
}
