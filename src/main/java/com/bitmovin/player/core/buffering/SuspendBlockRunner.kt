package com.bitmovin.player.core.buffering

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that returns the result of [block].
 */
internal class SuspendBlockRunner<T>(
    private val block: () -> T
) : suspend (CoroutineScope) -> T {
    /**
     * The block runs on the calling coroutine's thread without suspending.
     */
    override suspend fun invoke(scope: CoroutineScope): T = block()
}
