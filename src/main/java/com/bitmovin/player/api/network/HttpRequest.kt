package com.bitmovin.player.api.network

/**
 * A request the player is about to send; a [PreprocessHttpRequestCallback] may change it.
 */
open class HttpRequest @JvmOverloads constructor(
    var url: String,
    var headers: MutableMap<String, String> = mutableMapOf(),
    var body: ByteArray? = null,
    var method: String = "GET",
)
