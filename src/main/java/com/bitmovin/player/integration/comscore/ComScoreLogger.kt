/*
 * Writes the comScore integration's messages to logcat under one tag.
 */
package com.bitmovin.player.integration.comscore

import android.util.Log

/**
 * The comScore integration's log; only errors are written while it is disabled.
 */
internal object ComScoreLogger {
    private const val TAG = "ComScoreIntegration"
    /**
     * Starts as false, so debug messages appear only after enable is called; error ignores the
     * flag.
     */
    private var enabled = false

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    fun log(message: String) {
        if (enabled) Log.d(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
