package com.bitmovin.player.core.events

/**
 * Holder for the internal and external subscriptions
 */
private data class SubscriptionHolder(
    val internal: MutableList<Subscription>,
    val external: MutableList<Subscription>
)
