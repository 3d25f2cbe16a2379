/*
 * Wraps an HTTP data source to time and measure each request and report it once. open records the
 * start time and resets the byte count, and read adds each positive count. A failed open reports a
 * failure, and a close after a successful open reports a success.
 */
package com.bitmovin.player.core.datasource

import android.os.SystemClock
import com.bitmovin.media3.datasource.DataSpec
import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType
import java.io.IOException

/**
 * Reports each finished request of type [httpRequestType] to [callback]: its URL, status, duration
 * (seconds), size and whether it succeeded.
 */
internal class DataSourceCallbacks(
    private val httpRequestType: HttpRequestType,
    private val upstream: HttpDataSource,
    private val callback: RequestCallback?,
) : HttpDataSource by upstream {
    fun interface RequestCallback {
        fun onRequestFinished(type: HttpRequestType, url: String, httpStatus: Int, downloadTime: Double, size: Long, isSuccess: Boolean)
    }

    /**
     * Not null from open until the report. report clears it, so a request is never reported twice.
     */
    private var dataSpec: DataSpec? = null
    private var startMs = 0L
    private var bytes = 0L

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        startMs = SystemClock.elapsedRealtime()
        bytes = 0
        return try {
            upstream.open(dataSpec)
        } catch (e: IOException) {
            // The status is the HTTP code for a bad-response error and 0 for any other I/O
            // failure.
            val status = (e as? HttpDataSource.InvalidResponseCodeException)?.responseCode ?: 0
            report(status, false)
            throw e
        }
    }

    /**
     * End of input and zero counts add nothing to the size.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        upstream.read(buffer, offset, length).also { if (it > 0) bytes += it }

    override fun close() {
        val opened = dataSpec != null
        // The status is read before upstream is closed.
        val status = upstream.responseCode
        upstream.close()
        // After a failed open the spec is already cleared, so close reports nothing more; any
        // other close after open counts as a success.
        if (opened) {
            report(status, true)
        }
    }

    private fun report(status: Int, success: Boolean) {
        val spec = dataSpec ?: return
        dataSpec = null
        // Example: 1500 ms elapsed gives 1.5 seconds.
        val seconds = (SystemClock.elapsedRealtime() - startMs) / 1000.0
        callback?.onRequestFinished(httpRequestType, spec.uri.toString(), status, seconds, bytes, success)
    }
}
