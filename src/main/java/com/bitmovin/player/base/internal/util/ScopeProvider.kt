/*
 * Builds coroutine scopes from a pair of dispatchers held by a DispatcherProvider; the default
 * provider uses the Android main dispatcher and the IO dispatcher.
 */
package com.bitmovin.player.base.internal.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Creates the coroutine scopes of the player's components; each scope is cancelled by its owner.
 */
interface ScopeProvider {
    val dispatchers: DispatcherProvider

    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling its siblings or the
     * scope.
     */
    fun createMainScope(): CoroutineScope = CoroutineScope(SupervisorJob() + dispatchers.main)

    companion object {
        /**
         * Scopes on the Android main thread, with blocking work on the IO dispatcher.
         */
        @JvmStatic
        fun create(): ScopeProvider = object : ScopeProvider {
            override val dispatchers = DispatcherProvider(Dispatchers.Main, Dispatchers.IO)
        }
    }
}

class DispatcherProvider(val main: CoroutineDispatcher, val io: CoroutineDispatcher)
