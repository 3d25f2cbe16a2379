/*
 * Implements Mux's INetworkRequest with HttpURLConnection. Each beacon is queued on one background
 * thread and posted with the given headers. The completion callback gets true only for a 2xx
 * status.
 */
package com.ralranex.top.mux

import com.mux.stats.sdk.muxstats.INetworkRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The host network API of Mux Data: posts its beacons off the calling thread and reports whether the collector
 * took them (a 2xx answer).
 */
class MuxNetworkRequests : INetworkRequest {
    /**
     * There is one thread, so beacons go out one at a time in the order they were queued.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun postWithCompletion(
        url: String,
        body: String,
        headers: Map<String, String>?,
        completion: INetworkRequest.IMuxNetworkRequestsCompletion?,
    ) {
        executor.execute {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                // The body is written as UTF-8, the default charset of Kotlin's toByteArray.
                connection.outputStream.use { it.write(body.toByteArray()) }
                (connection.responseCode in 200..299).also { connection.disconnect() }
            } catch (e: Exception) {
                // Any failure, including a timeout or a malformed URL, reports false.
                false
            }
            // Called on the executor thread, for success and failure alike.
            completion?.onComplete(result)
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10000
    }
}
