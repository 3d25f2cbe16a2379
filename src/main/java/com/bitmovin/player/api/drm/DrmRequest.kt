package com.bitmovin.player.api.drm

import com.bitmovin.player.api.network.HttpRequest

/**
 * A license request made for a protected source, with the DRM data it was made for.
 */
class DrmRequest @JvmOverloads constructor(
    url: String,
    headers: MutableMap<String, String> = mutableMapOf(),
    body: ByteArray? = null,
    method: String = "POST",
    val drmData: DrmData? = null,
) : HttpRequest(url, headers, body, method)
