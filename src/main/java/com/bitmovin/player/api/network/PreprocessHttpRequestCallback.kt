/*
 * A hook that may replace an outgoing request, answering through a Future so its work can finish
 * later.
 */
package com.bitmovin.player.api.network

import java.util.concurrent.Future

/**
 * Called before each request of the given type; a null result or a null future keeps the request as it was.
 */
fun interface PreprocessHttpRequestCallback {
    fun preprocessHttpRequest(type: HttpRequestType, request: HttpRequest): Future<HttpRequest?>?
}
