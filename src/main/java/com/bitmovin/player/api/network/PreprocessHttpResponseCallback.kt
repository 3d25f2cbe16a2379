/*
 * A hook that may replace a received response, answering through a Future so its work can finish
 * later.
 */
package com.bitmovin.player.api.network

import java.util.concurrent.Future

/**
 * Called with each response of the given type; a null result or a null future keeps the response as it was.
 */
fun interface PreprocessHttpResponseCallback {
    fun preprocessHttpResponse(type: HttpRequestType, response: HttpResponse): Future<HttpResponse?>?
}
