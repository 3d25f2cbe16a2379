package com.bitmovin.player.api.drm

/**
 * DRM initialization data found in a stream.
 */
data class DrmData(val uuid: String?, val type: String?, val data: ByteArray?)
