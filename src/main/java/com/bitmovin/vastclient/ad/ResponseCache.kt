/*
 * Holds one first-in, first-out queue of ads per URL. Both methods lock the instance, so put and
 * poll from different threads never interleave.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.model.Ad

/**
 * Keeps, for each VAST request URL, the ads of its response that were not served yet: the buffet that the
 * AdBuffet draws from.
 */
internal class ResponseCache {
    private val responses = mutableMapOf<String, ArrayDeque<Ad>>()

    @Synchronized
    fun put(url: String, ads: List<Ad>) {
        // A put replaces any ads still queued for the URL.
        responses[url] = ArrayDeque(ads)
    }

    @Synchronized
    fun poll(url: String): Ad? = responses[url]?.removeFirstOrNull()
}
