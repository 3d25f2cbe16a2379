package com.bitmovin.player.core.cast

import android.content.Context
import androidx.mediarouter.media.MediaRouter

internal object MediaRouterFactory {

    /**
     * Wraps the process-wide MediaRouter in the CastRouter abstraction.
     */
    fun createRouter(context: Context): CastRouter {
        // The application context is used so the router holds no reference to a shorter-lived
        // context.
        val adapter = MediaRouter.getInstance(context.applicationContext)

        return MediaRouterAdapter(adapter)
    }
}
