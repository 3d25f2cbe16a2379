/*
 * Sits between an internally prepared period and the engine. The inner period reports to this
 * relay, and the relay reports to the engine's callback with the wrapper, so the engine sees the
 * wrapper as the source.
 */
package com.bitmovin.player.core.period

import com.bitmovin.media3.exoplayer.source.MediaPeriod

/**
 * Passes the callbacks of an internally prepared period on to the engine's callback in the name of
 * [wrapper]. A preparation that finishes before the engine has set its callback is delivered when the
 * callback is set.
 */
internal class PeriodCallbackRelay(private val wrapper: MediaPeriod) {
    private var callback: MediaPeriod.Callback? = null
    private var pendingPrepared = false

    @Synchronized
    fun setCallback(callback: MediaPeriod.Callback) {
        this.callback = callback
        if (pendingPrepared) {
            pendingPrepared = false
            callback.onPrepared(wrapper)
        }
    }

    @Synchronized
    fun onPrepared(source: MediaPeriod) {
        val current = callback
        if (current == null) {
            // Only one pending preparation is remembered, so two preparations before a callback is
            // set still deliver a single onPrepared.
            pendingPrepared = true
        } else {
            current.onPrepared(wrapper)
        }
    }

    fun onContinueLoadingRequested(source: MediaPeriod) {
        // Load requests that arrive before a callback is set are dropped, whereas a preparation is
        // held back.
        callback?.onContinueLoadingRequested(wrapper)
    }
}
