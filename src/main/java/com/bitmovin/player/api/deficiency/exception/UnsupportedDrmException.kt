package com.bitmovin.player.api.deficiency.exception

/**
 * Thrown when the device has no DRM system for the requested scheme.
 */
class UnsupportedDrmException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
