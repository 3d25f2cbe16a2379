/*
 * Entry point for HTTP calls: pick GET or POST and a URL, then send through the returned
 * Requester.
 */
package com.pelmera.psm.utility.http

/**
 * Starts a request to a URL; nothing is sent until send is called on the Requester.
 */
interface HttpClient {
    @Throws(HttpServiceException::class)
    fun get(url: String): Requester

    @Throws(HttpServiceException::class)
    fun post(url: String): Requester
}
