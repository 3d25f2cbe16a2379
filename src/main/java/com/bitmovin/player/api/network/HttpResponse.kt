package com.bitmovin.player.api.network

/**
 * A response the player received; a [PreprocessHttpResponseCallback] may change it.
 */
data class HttpResponse(
    val request: HttpRequest,
    val url: String,
    val status: Int,
    val headers: Map<String, String>,
    val body: ByteArray,
)
