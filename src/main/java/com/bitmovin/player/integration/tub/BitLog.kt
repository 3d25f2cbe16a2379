/*
 * Sends the wrapper's log lines to logcat at four levels, and drops all of them, errors included,
 * unless enabled is set.
 */
package com.bitmovin.player.integration.tub

import android.util.Log

/**
 * The wrapper's log (tag "Tub"), written only while [enabled] (Tub's debug flag).
 */
object BitLog {
    private const val TAG = "Tub"

    @JvmStatic
    var enabled = false

    @JvmStatic
    fun d(message: String) {
        if (enabled) Log.d(TAG, message)
    }

    @JvmStatic
    fun i(message: String) {
        if (enabled) Log.i(TAG, message)
    }

    @JvmStatic
    fun v(message: String) {
        if (enabled) Log.v(TAG, message)
    }

    @JvmStatic
    fun e(message: String) {
        if (enabled) Log.e(TAG, message)
    }
}
