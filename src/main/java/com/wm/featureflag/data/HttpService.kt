/*
 * The flag client parses fetched configuration text through this same Moshi instance.
 */
package com.wm.featureflag.data

import com.squareup.moshi.Moshi

/**
 * Fetches text over HTTP; its Moshi parses what it fetches.
 */
interface HttpService {
    val moshi: Moshi

    @Throws(HttpServiceException::class)
    fun makeGetRequest(url: String): String
}
