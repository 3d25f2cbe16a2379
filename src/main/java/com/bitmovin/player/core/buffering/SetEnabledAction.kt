/*
 * Carries a fixed enabled flag, so invoking it passes that flag to each listener in order.
 */
package com.bitmovin.player.core.buffering

import com.bitmovin.player.core.callback.PlaybackStateListener

internal class SetEnabledAction(
    private val listeners: List<PlaybackStateListener>,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        listeners.forEach { listener -> listener.setEnabled(enabled) }
    }
}
