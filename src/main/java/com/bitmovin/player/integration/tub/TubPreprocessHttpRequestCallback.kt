/*
 * Adds a DRM token header to DRM requests before they are sent. For each DRM request,
 * KeyRotationHelper derives key data from the request type, the request and the configuration, and
 * a company id from that key data produces a rewritten request. If a drmTokenHandler is set and
 * returns a refresh future, the caller gets a future of the rewritten request. Reading that future
 * waits for the token and then adds it as the "x-isp-token" header.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.drm.DrmRequest
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.PreprocessHttpRequestCallback
import com.bitmovin.player.integration.tub.util.KeyRotationHelper
import com.bitmovin.player.integration.tub.util.addHeader

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class TubPreprocessHttpRequestCallback(private val tubConfiguration: TubConfiguration) : PreprocessHttpRequestCallback {
    /**
     * Assigned from outside. While it is null, every DRM request ends in the final return null, so
     * no token is ever attached.
     */
    var drmTokenHandler: DrmTokenHandler? = null

    override fun preprocessHttpRequest(type: HttpRequestType, request: HttpRequest): Future<HttpRequest?>? {
        if (request is DrmRequest) {
            val keyData = KeyRotationHelper.getKeyData(type, request, tubConfiguration)
            val companyId = keyData?.companyId
            // The rewrite needs both the key data and its company id. Either one missing yields
            // null.
            val newRequest = if (keyData != null && companyId != null) {
                KeyRotationHelper.updateHttpRequest(request, companyId)
            } else null

            // Returning null from this method leaves the request unchanged; that happens for
            // non-DRM requests, missing key data, a missing handler, or a null refresh future.
            if (newRequest == null) return null
            // If refreshDrmToken returns null, the let chain produces nothing and control falls
            // through to the final return null.
            drmTokenHandler?.let {
                // The cast runs only when a handler is set and newRequest is not null.
                it.refreshDrmToken(TubDrmRequest((newRequest as DrmRequest).drmData!!), keyData)?.let { future ->
                    return object : Future<HttpRequest?> {
                        override fun isCancelled(): Boolean {
                            return future.isCancelled
                        }

                        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
                            return future.cancel(mayInterruptIfRunning)
                        }

                        override fun isDone(): Boolean {
                            return future.isDone
                        }


                        override fun get(): HttpRequest? {
                            return withTokenHeader(newRequest, future.get())
                        }

                        // Waiting stops at the given timeout. If the token is late, the future's
                        // exception propagates and no header is added.
                        override fun get(timeOut: Long, unit: TimeUnit): HttpRequest? {
                            return withTokenHeader(newRequest, future.get(timeOut, unit))
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * A null token returns the request with no header added.
     */
    private fun withTokenHeader(tokenRequest: DrmRequest, token: String?): DrmRequest {
        BitLog.d("TUB: withTokenHeader")
        token?.let {
            tokenRequest.addHeader("x-isp-token" to it)
        }
        return tokenRequest
    }

}
