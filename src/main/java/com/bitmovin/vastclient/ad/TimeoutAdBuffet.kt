/*
 * Turns the AdIterator's steps into the next ad bundle within a time limit. Each failed step is
 * reported through trackError, and null is returned when the steps run out or runWithTimeout
 * fails.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.AdBuffet
import com.bitmovin.vastclient.internal.AdBundle
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.util.runWithTimeout
import kotlin.time.Duration

/**
 * [AdBuffet] implementation that delegates all processing to an [AdIterator].
 * Adds timeout support and mapping to [AdBundle].
 */
class TimeoutAdBuffet(
    private val iterator: AdIterator,
    private val trackError: suspend (VastError, List<*>) -> Unit,
    private val timeout: Duration
) : AdBuffet {
    override suspend fun next(): AdBundle? {
        return runWithTimeout(timeout = timeout) {
            fetchNextBundle()
        }.getOrElse {
            // Any failure from runWithTimeout is reported as a wrapper timeout with no extra
            // details.
            trackError(
                VastError.WrapperErrorTimeout,
                emptyList<Any>()
            )
            null
        }
    }

    private suspend fun fetchNextBundle(): AdBundle? {
        var step = iterator.next()
        var bundle: AdBundle? = null
        // For example, steps Error, Error, Success give two trackError calls and the third step's
        // bundle, while Error followed by null gives one call and null.
        while (bundle == null && step != null) {
            when (val currentStep = step) {
                is AdStep.AdStepSuccess -> {
                    bundle = currentStep.toAdBundle()
                }

                is AdStep.AdStepError -> {
                    trackError(currentStep.error, currentStep.toErrorList())
                    step = iterator.next()
                }
            }
        }

        return bundle
    }
}
