/*
 * Builds the timed buffet that serves a response's leftover ads, one at a time, after its pod.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.AdBuffet
import com.bitmovin.vastclient.internal.deficiency.VastError
import kotlin.time.Duration

/**
 * Makes the AdBuffet of a response: it draws the response's remaining ads from the [adFetcher] and resolves
 * each through its wrappers.
 */
internal class AdBufferFactory(private val adFetcher: AdFetcher) {

    fun create(
        url: String,
        wrapperResolver: WrapperResolver,
        trackError: suspend (VastError, List<*>) -> Unit,
        timeout: Duration
    ): AdBuffet = TimeoutAdBuffet(
        object : AdIterator {
            // Each call takes the next cached ad for this URL and follows its wrappers. When the
            // cache is empty it returns null without resolving anything.
            override suspend fun next(): AdStep? = adFetcher.nextAd(url)?.let { wrapperResolver.resolve(it) }
        },
        trackError,
        timeout
    )
}
