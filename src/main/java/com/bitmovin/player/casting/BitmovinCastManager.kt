/*
 * Keeps one process-wide cast manager: each initialize call replaces it, getInstance throws
 * IllegalStateException until the first call, and the held context is set later through
 * updateContext.
 */
package com.bitmovin.player.casting

import android.content.Context

/**
 * Holds the cast setup of the app. Players offer casting only after [initialize] was called.
 */
class BitmovinCastManager private constructor(val applicationId: String?, val messageNamespace: String?) {
    var context: Context? = null
        private set

    /**
     * Keeps the context the cast framework is reached through.
     */
    fun updateContext(context: Context) {
        // Keeping the application context rather than the one passed in stops this long-lived
        // object from holding an Activity.
        this.context = context.applicationContext
    }

    companion object {
        private var instance: BitmovinCastManager? = null

        @JvmStatic
        @JvmOverloads
        fun initialize(applicationId: String? = null, messageNamespace: String? = null) {
            instance = BitmovinCastManager(applicationId, messageNamespace)
        }

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        @JvmStatic
        fun getInstance(): BitmovinCastManager =
            checkNotNull(instance) { "BitmovinCastManager.initialize must be called first" }
    }
}
