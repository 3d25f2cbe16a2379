/*
 * Declares the client contract: fetch a VAST document by URL within a timeout and return either a
 * VastResponse or an Error, and expose a tracker for firing URLs. The companion factory builds a
 * fresh object graph on each call. One mapper and one macro-aware parser are shared by the fetcher
 * and the wrapper resolver.
 */
package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.ad.AdBufferFactory
import com.bitmovin.vastclient.ad.AdFetcher
import com.bitmovin.vastclient.ad.ResponseCache
import com.bitmovin.vastclient.ad.VastClientImpl
import com.bitmovin.vastclient.ad.WrapperResolver
import com.bitmovin.vastclient.macro.HttpContextHolder
import com.bitmovin.vastclient.network.MacroXmlParser
import com.bitmovin.vastclient.mapper.VastResponseMapper
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Result
import kotlin.time.Duration

interface VastClient {

    /**
     * Without a timeout argument the call uses DEFAULT_TIMEOUT, which is eight seconds.
     */
    suspend fun fetchAndParse(url: String, timeout: Duration = DEFAULT_TIMEOUT): Result<VastResponse, Error>

    val vastTracker: VastTracker

    companion object {

        fun create(vastMacroProvider: VastMacroProvider): VastClient {
            val responseParser = ResponseCache()
            val vastResponseMapper = VastResponseMapper()
            // This one parser instance goes to both AdFetcher and WrapperResolver, so both expand
            // macros with the provider passed to create.
            val macroXmlParser = MacroXmlParser(HttpContextHolder.get(), vastMacroProvider)
            val adFetcher = AdFetcher(vastResponseMapper, responseParser, macroXmlParser)
            val wrapperResolver = WrapperResolver(vastResponseMapper, macroXmlParser)
            val adBufferFactory = AdBufferFactory(adFetcher)

            return VastClientImpl(adFetcher, adBufferFactory, wrapperResolver)
        }
    }
}
