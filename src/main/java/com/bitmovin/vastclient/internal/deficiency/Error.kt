/*
 * Models the ways a VAST request can fail and maps each variant to the VastError whose numeric
 * code gets reported: no ads to 303, timeout to 301, network failure to 300, parse failure to 100.
 */
package com.bitmovin.vastclient.internal.deficiency

sealed interface Error {
    data object NoAdsError : Error {
        override val vastError: VastError
            get() = VastError.WrapperErrorNoVastResponse
    }

    class TimeoutError : Error {
        override val vastError: VastError = VastError.WrapperErrorTimeout
    }

    data class NetworkError(val error: String, val responseCode: Int) : Error {
        override val vastError: VastError
            get() = VastError.GeneralWrapperError
    }

    data class ParseError(val message: String) : Error {
        override val vastError: VastError
            get() = VastError.XmlParsingError
    }

    val vastError: VastError
}
