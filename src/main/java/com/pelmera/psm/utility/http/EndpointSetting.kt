/*
 * Rewrites request hosts in two places: as an OkHttp interceptor for the SDK's client, and through
 * resolve for URLs handed elsewhere.
 */
package com.pelmera.psm.utility.http

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The setting that points the SDK's services at another host: the system property psm.endpoint,
 * a base URL such as http://127.0.0.1:8080. When it is set, every request goes there with its own
 * path and query; when it is not, requests go to the URLs as given.
 */
internal object EndpointSetting : Interceptor {
    const val PROPERTY = "psm.endpoint"

    fun resolve(url: String): String {
        // An unset property, or one that is not an HTTP URL, returns the URL unchanged.
        val base = System.getProperty(PROPERTY)?.toHttpUrlOrNull() ?: return url
        // Only scheme, host and port are replaced, so path and query survive. A url that does not
        // parse throws IllegalArgumentException.
        return url.toHttpUrl().newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(resolve(request.url.toString())).build())
    }
}
