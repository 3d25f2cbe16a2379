package com.bitmovin.player.core.buffering

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that returns the result of [block].
 */
internal class SuspendFunctionRunner<T>(
    private val block: () -> T
) : suspend (CoroutineScope) -> T {
    /**
     * Runs the block synchronously; the scope is ignored and nothing suspends.
     */
    override suspend fun invoke(scope: CoroutineScope): T = block()
}
