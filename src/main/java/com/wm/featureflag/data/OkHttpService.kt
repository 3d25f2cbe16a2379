package com.wm.featureflag.data

import com.squareup.moshi.Moshi
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * HttpService implementation. It pulls a Moshi instance from the
 * constructor, and uses OkHttp for any necessary HTTP requests.
 */
class OkHttpService(
    private val okHttpBuilder: () -> OkHttpClient.Builder,
    override val moshi: Moshi
) : HttpService {

    /**
     * Built lazily from okHttpBuilder, so the OkHttpClient instance isn't created
     * until it is first used.
     */
    private val okClient: OkHttpClient by lazy { okHttpBuilder().build() }

    override fun makeGetRequest(url: String): String =
        Request.Builder()
            .url(url)
            .build()
            .executeRequest()

    /**
     * Every failure, including a non-2xx status, reaches the caller as HttpServiceException with
     * the URL and cause.
     */
    private fun Request.executeRequest(): String {
        return try {
            okClient.newCall(this).execute().use {
                if (!it.isSuccessful) {
                    // Thrown inside the try so the catch below wraps it like a network error.
                    throw IOException("Response received from HTTP request, but was not successful. HttpCode=${it.code}")
                }

                // A missing body becomes an empty string, never null.
                return it.body?.string() ?: ""
            }
        } catch (e: Exception) {
            throw HttpServiceException("Error while making GET request to $url.", e)
        }
    }
}
