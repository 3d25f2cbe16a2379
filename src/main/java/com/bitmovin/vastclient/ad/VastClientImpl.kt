/*
 * Runs one ad request from start to finish. fetchAndParse bounds fetch by the timeout. fetch
 * resolves each pod ad through WrapperResolver in order, reports the failures, and wraps the
 * successes together with a buffet for later ads. The class is also its own tracker and sends
 * event pings through the fetcher's parser.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.VastResponse
import com.bitmovin.vastclient.internal.VastTracker
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.trackError
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.util.flatMap
import com.bitmovin.vastclient.util.runWithTimeout
import kotlin.time.Duration
import kotlinx.coroutines.TimeoutCancellationException

/**
 * Fetches an ad request's response and resolves the wrappers of its pod within the timeout. Ads that fail
 * are reported to the Error URLs of their wrappers; when none of the pod is left, the buffet's next ad
 * stands in.
 */
internal class VastClientImpl(
    private val adFetcher: AdFetcher,
    private val adBufferFactory: AdBufferFactory,
    private val wrapperResolver: WrapperResolver
) : VastClient, VastTracker {

    override val vastTracker: VastTracker
        get() = this

    override suspend fun fetchAndParse(url: String, timeout: Duration): Result<VastResponse, Error> =
        runWithTimeout(timeout) { fetch(url, timeout) }.getOrElse {
            // Only a timeout becomes a TimeoutError result; any other exception is thrown on to
            // the caller.
            if (it !is TimeoutCancellationException) throw it
            Result.Failure(Error.TimeoutError())
        }

    override suspend fun trackEvent(url: String, macros: Set<Macro>) = adFetcher.macroXmlParser.track(url, macros)

    private suspend fun fetch(url: String, timeout: Duration): Result<VastResponse, Error> =
        adFetcher.fetch(url).flatMap { (version, pod) ->
            val steps = pod.map { wrapperResolver.resolve(it) }
            // Failures are reported before the buffet is built or drawn from, with one ping for
            // each Error URL in their chain.
            steps.filterIsInstance<AdStep.AdStepError>().forEach { trackErrors(it.error, it.toErrorList()) }
            val adBuffet = adBufferFactory.create(url, wrapperResolver, ::trackErrors, timeout)
            val ads = steps.filterIsInstance<AdStep.AdStepSuccess>().map { it.toAdBundle() }
                .ifEmpty { listOfNotNull(adBuffet.next()) }
            if (ads.isEmpty()) Result.Failure(Error.NoAdsError) else Result.Success(VastResponse(version, ads, adBuffet))
        }

    /**
     * Error URLs come untyped, so entries that are not strings are skipped.
     */
    private suspend fun trackErrors(error: VastError, errorUrls: List<*>) =
        errorUrls.filterIsInstance<String>().forEach { trackError(it, error) }
}
