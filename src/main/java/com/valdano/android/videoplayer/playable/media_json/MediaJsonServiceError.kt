package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.ResolverServiceError

/**
 * An error that occurs from the Media JSON service
 * @param message The error message
 * @param serviceUrl The composed service url
 * @param serviceErrorCode The error code from the service
 * @param tag An internal tag reference for filtering errors
 */
class MediaJsonServiceError(tag: String?,
                            message: String,
                            serviceUrl: String,
                            serviceErrorCode: Int): ResolverServiceError(tag, message, serviceUrl, serviceErrorCode)
