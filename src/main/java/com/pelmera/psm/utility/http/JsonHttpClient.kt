/*
 * Wraps OkHttp in a JSON request/response API. get or post returns an OkRequest bound to the verb
 * and URL. Its send optionally serializes a payload with Moshi, executes the call synchronously on
 * the calling thread, and returns an OkResponse holding the raw body string, which callers decode
 * with read or nullableRead. Any Exception raised while building or executing the request,
 * including a non-2xx status, reaches the caller as HttpServiceException.
 */
package com.pelmera.psm.utility.http

import com.squareup.moshi.Moshi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

internal class JsonHttpClient(private val okClient: OkHttpClient, private val moshi: Moshi) : HttpClient {

    @Throws(HttpServiceException::class)
    override fun get(url: String): Requester {
        return OkRequest("GET", url)
    }

    @Throws(HttpServiceException::class)
    override fun post(url: String): Requester {
        return OkRequest("POST", url)
    }

    inner class OkRequest(private val verb: String, private val url: String) : Requester {
        @Throws(HttpServiceException::class)
        override fun send(): Responder {
            return sendHttpRequest<Any>(null, null)
        }

        @Throws(HttpServiceException::class)
        override fun <T> send(payload: T, clazz: Class<T>): Responder {
            return sendHttpRequest<T>(payload, clazz)
        }

        /**
         * A body is built only when both payload and clazz are non-null, and send() passes
         * neither, so it sends no body. OkHttp's method() rejects a body on GET and a missing body
         * on POST. That IllegalArgumentException is wrapped like any other.
         */
        private fun <T> sendHttpRequest(payload: T?, clazz: Class<T>?): Responder {
            try {
                val requestBody = payload?.let { clazz?.let { moshi.adapter<T>(it).toJson(payload) } }
                val request = Request.Builder()
                    .method(verb, requestBody?.toRequestBody(CONTENT_JSON.toMediaTypeOrNull()))
                    .url(url)
                    .build()
                return executeRequest(request)
            } catch (e: Exception) {
                throw HttpServiceException("Error while making $verb request to $url.", e)
            }
        }

        private fun executeRequest(request: Request): Responder {
            val response = okClient.newCall(request).execute()
            // Only 2xx codes produce a Responder, holding the body read here, which releases the
            // connection whether or not the caller reads it; any other status becomes an
            // IOException that the caller sees wrapped.
            if (response.isSuccessful) {
                return OkResponse(response.body?.string())
            } else {
                response.close()
                throw IOException("Response received from HTTP request, but was not successful. " +
                        "HttpCode=${response.code}")
            }
        }
    }

    inner class OkResponse(private val body: String?) : Responder {
        /**
         * Throws NullPointerException when there was no body or Moshi decoded it to null, for
         * example the JSON text null.
         */
        override fun <T> read(clazz: Class<T>): T = nullableRead(clazz) ?: throw NullPointerException()

        override fun <T> nullableRead(clazz: Class<T>): T? =
            body?.let { moshi.adapter<T>(clazz).fromJson(it) }
    }

    companion object {
        const val CONTENT_JSON = "application/json; charset=utf-8"
    }
}
