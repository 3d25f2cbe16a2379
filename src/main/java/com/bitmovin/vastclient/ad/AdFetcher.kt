/*
 * Loads and maps an ad request, then splits its ads between the pod returned now and the leftovers
 * cached for the buffet. The fetched URL is the cache key.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.util.flatMap
import com.bitmovin.vastclient.mapper.VastResponseMapper
import com.bitmovin.vastclient.network.MacroXmlParser

/**
 * Fetches the VAST response of an ad request. Its pod is the ads with a sequence, in order, or else its first
 * ad; the other ads are kept in the [responseCache] for [nextAd].
 */
internal class AdFetcher(
    private val vastResponseMapper: VastResponseMapper,
    private val responseCache: ResponseCache,
    val macroXmlParser: MacroXmlParser
) {

    /**
     * The version of the response at [url] and its pod; a response without ads gives NoAdsError.
     */
    suspend fun fetch(url: String): Result<Pair<Double, List<Ad>>, Error> =
        macroXmlParser.load(url).flatMap(vastResponseMapper::map).flatMap { (version, ads) ->
            val sequenced = ads.filter { it.sequence != null }.sortedBy { it.sequence }
            // Example: ads A (sequence 2), B and C (sequence 1) give the pod [C, A] and the cache
            // [B]. Ads X, Y and Z with no sequence give the pod [X] and the cache [Y, Z]. Each
            // fetch replaces whatever was left for the URL, and a response without ads stores an
            // empty queue.
            responseCache.put(url, if (sequenced.isEmpty()) ads.drop(1) else ads.filter { it.sequence == null })
            if (ads.isEmpty()) Result.Failure(Error.NoAdsError) else Result.Success(version to sequenced.ifEmpty { ads.take(1) })
        }

    /**
     * The next ad of the buffet of the response at [url], or null when none is left.
     */
    fun nextAd(url: String): Ad? = responseCache.poll(url)
}
