package com.bitmovin.vastclient.util

import kotlin.time.Duration
import kotlinx.coroutines.withTimeout

/**
 * Runs [block] for at most [timeout]. Any failure, a timeout included, comes back as a failed Result.
 */
internal suspend fun <T> runWithTimeout(timeout: Duration, block: suspend () -> T): Result<T> =
    runCatching { withTimeout(timeout) { block() } }
