/*
 * Wraps an HTTP data source so each request passes through the app's network callbacks. open
 * builds an HttpRequest from the DataSpec and lets the request callback replace it, then opens
 * upstream with the result. When a response callback exists, open hands the open connection to a
 * BufferedHttpDataSource, which is then read instead. read and close go to that buffer while it is
 * set, and straight to upstream otherwise. Every other member is delegated to upstream.
 */
package com.bitmovin.player.core.datasource

import android.net.Uri
import com.bitmovin.media3.datasource.DataSpec
import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.drm.DrmRequest
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.warning.WarningCallback

/**
 * Applies the app's [NetworkConfig] to each request of type [httpRequestType]: the request callback
 * may change URL, headers, body and method before the request is sent, and the response callback
 * may change the response, which is then read from memory. A license request goes to the callback
 * as a [DrmRequest] with the DRM data of its key request.
 */
internal class ConfiguredHttpDataSource(
    private val httpRequestType: HttpRequestType,
    private val upstream: HttpDataSource,
    private val networkConfig: NetworkConfig?,
    private val warningCallback: WarningCallback,
) : HttpDataSource by upstream {
    /**
     * Set only from an open that has a response callback until the next close.
     */
    private var bufferedResponse: BufferedHttpDataSource? = null

    override fun open(dataSpec: DataSpec): Long {
        val request = preprocessRequest(dataSpec)
        val spec = dataSpec.buildUpon()
            .setUri(Uri.parse(request.url))
            .setHttpRequestHeaders(request.headers)
            .setHttpBody(request.body)
            .setHttpMethod(if (request.method.equals("POST", ignoreCase = true)) DataSpec.HTTP_METHOD_POST else DataSpec.HTTP_METHOD_GET)
            .build()
        val length = upstream.open(spec)
        // Without a response callback the upstream length is returned, and reads go straight to
        // upstream.
        val responseCallback = networkConfig?.preprocessHttpResponseCallback ?: return length
        val buffered = BufferedHttpDataSource(request, responseCallback, httpRequestType, upstream, ScopeProvider.create(), length)
        bufferedResponse = buffered
        // The length reported is the buffer's available() count, not the upstream length.
        return buffered.available().toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        bufferedResponse?.read(buffer, offset, length) ?: upstream.read(buffer, offset, length)

    /**
     * The buffer is cleared before upstream closes, so a read after close without a new open goes
     * to upstream.
     */
    override fun close() {
        bufferedResponse?.close()
        bufferedResponse = null
        upstream.close()
    }

    private fun preprocessRequest(dataSpec: DataSpec): HttpRequest {
        val url = dataSpec.uri.toString()
        val headers = dataSpec.httpRequestHeaders.toMutableMap()
        // Only Widevine license requests become DrmRequests. The request body serves both as the
        // HTTP body and as the key request in the DRM data.
        val request = if (httpRequestType == HttpRequestType.DrmLicenseWidevine) {
            DrmRequest(url, headers, dataSpec.httpBody, dataSpec.httpMethodString, DrmData(WidevineConfig.UUID.toString(), null, dataSpec.httpBody))
        } else {
            HttpRequest(url = url, headers = headers, body = dataSpec.httpBody, method = dataSpec.httpMethodString)
        }
        val callback = networkConfig?.preprocessHttpRequestCallback ?: return request
        return try {
            // If the callback returns null, or its result holds null, the original request is
            // kept.
            callback.preprocessHttpRequest(httpRequestType, request)?.get() ?: request
        } catch (e: Exception) {
            warningCallback.onWarning(SourceWarningCode.General, "Request preprocessing failed, the request is sent unchanged: ${e.message}")
            request
        }
    }
}
