/*
 * Reads an entire HTTP response from baseDataSource into memory and hands it to the preprocess
 * callback. It then serves the resulting body, which may be replaced, from a byte array stream.
 * available() triggers the read: it blocks the calling thread while the bytes are read on the IO
 * dispatcher. Each call to available() reads again from the base source and replaces the stream,
 * and read() only returns data after available() has run. The base source's uri, response code and
 * headers are taken after the body, so a null uri fails with IllegalStateException.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.media3.common.C
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.HttpResponse
import com.bitmovin.player.api.network.PreprocessHttpResponseCallback
import com.bitmovin.player.base.internal.util.ScopeProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream

internal class BufferedHttpDataSource(
    private val httpRequest: HttpRequest,
    private val preprocessHttpResponseCallback: PreprocessHttpResponseCallback,
    private val dataSourceType: HttpRequestType,
    private val baseDataSource: HttpDataSource,
    private val scopeProvider: ScopeProvider,
    maxBytesToRead: Long,
) {
    /**
     * A limit outside the Int range throws IllegalStateException at construction, because the
     * bytes go into one array. C.LENGTH_UNSET fits and means no limit.
     */
    private val maxBytesToRead = maxBytesToRead.toIntOrDefault { error("overallBytesToRead must be <= ${Int.MAX_VALUE}") }
    /**
     * Stays null until available() has run.
     */
    private var responseStream: ByteArrayInputStream? = null

    fun available(): Int { // Reads and preprocesses the whole response before reporting its size
        val responseStream = openStream()
        return responseStream.available()
    }

    fun read(buffer: ByteArray, readOffset: Int, readLength: Int): Int {
        // Before available(), there is no buffered data, so the caller sees end of input.
        val stream = responseStream ?: return C.RESULT_END_OF_INPUT
        return stream.read(buffer, readOffset, readLength)
    }

    fun close() {
        // Closes only the buffered stream; baseDataSource is not closed here.
        responseStream?.close()
    }

    private fun openStream(): ByteArrayInputStream {
        // runBlocking holds the caller's thread until the read on the IO dispatcher finishes.
        val responseContent = runBlocking { baseDataSource.readAllBytesAsync() }
        val preprocessedContent =
            preprocessHttpResponse(buildResponse(responseContent))
        val newResponseStream =
            ByteArrayInputStream(preprocessedContent.body)
        this.responseStream = newResponseStream
        return newResponseStream
    }

    private suspend fun DataSource.readAllBytesAsync(): ByteArray {
        return withContext(scopeProvider.dispatchers.io) {
            // With a limit, at most that many bytes are read; a shorter response yields a
            // shorter array.
            if (maxBytesToRead != C.LENGTH_UNSET) {
                this@readAllBytesAsync.readBytes(maxBytesToRead)
            } else {
                this@readAllBytesAsync.readAll()
            }
        }
    }

    private fun buildResponse(body: ByteArray): HttpResponse {
        val uri = checkNotNull(baseDataSource.uri) { "Uri in DataSource must not be null" }
        val statusCode = baseDataSource.responseCode
        // Multi-valued headers are joined with commas, so ["a", "b"] becomes "a,b".
        val headers = baseDataSource.responseHeaders.toStringHeaders()
        return HttpResponse(
            request = httpRequest,
            url = uri.toString(),
            status = statusCode,
            headers = headers,
            body = body,
        )
    }

    private fun preprocessHttpResponse(response: HttpResponse): HttpResponse {
        // If the callback returns null, or its get() yields null, the unmodified response is used.
        return preprocessHttpResponseCallback.preprocessHttpResponse(dataSourceType, response)?.get() ?: response
    }
}
