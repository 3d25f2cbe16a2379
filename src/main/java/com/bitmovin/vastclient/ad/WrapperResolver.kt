/*
 * Follows a VAST wrapper chain through two methods that call each other. resolve ends at an inline
 * ad with the wrappers passed on the way, or hands a wrapper to follow. follow fetches and maps
 * that wrapper's tag URI and resolves the response's first ad with the longer chain.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.util.flatMap
import com.bitmovin.vastclient.mapper.VastResponseMapper
import com.bitmovin.vastclient.network.MacroXmlParser

/**
 * Follows an ad's wrapper chain to its inline ad, fetching the response of each wrapper's VASTAdTagURI; a wrapper
 * reached from one that allows no further wrappers ends the chain.
 */
internal class WrapperResolver(
    private val vastResponseMapper: VastResponseMapper,
    private val macroXmlParser: MacroXmlParser
) {

    suspend fun resolve(ad: Ad, wrappers: List<Wrapper> = emptyList()): AdStep = when (ad) {
        is InLine -> AdStep.AdStepSuccess(ad, wrappers)
        is Wrapper -> if (wrappers.lastOrNull()?.followAdditionalWrappers == false) {
            AdStep.AdStepError(VastError.WrapperErrorTooManyWrappers, wrappers + ad)
        } else {
            follow(ad, wrappers + ad)
        }
    }

    private suspend fun follow(wrapper: Wrapper, chain: List<Wrapper>): AdStep {
        // The chain already holds this wrapper, so with a limit of 5 a sixth wrapper is refused
        // before its URI is loaded.
        if (chain.size > MAX_WRAPPERS) return AdStep.AdStepError(VastError.WrapperErrorTooManyWrappers, chain)
        return when (val response = macroXmlParser.load(wrapper.vastAdTagUri).flatMap(vastResponseMapper::map)) {
            is Result.Failure -> AdStep.AdStepError(response.error.vastError, chain)
            is Result.Success -> response.value.second.firstOrNull()?.let { resolve(it, chain) }
                ?: AdStep.AdStepError(VastError.WrapperErrorNoVastResponse, chain)
        }
    }

    private companion object {
        const val MAX_WRAPPERS = 5
    }
}
