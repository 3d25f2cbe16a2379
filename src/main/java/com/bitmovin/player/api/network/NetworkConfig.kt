package com.bitmovin.player.api.network

/**
 * Hooks into the player's network requests and responses.
 */
data class NetworkConfig @JvmOverloads constructor(
    var preprocessHttpRequestCallback: PreprocessHttpRequestCallback? = null,
    var preprocessHttpResponseCallback: PreprocessHttpResponseCallback? = null,
)
