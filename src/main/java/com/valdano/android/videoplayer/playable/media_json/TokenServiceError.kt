/*
 * Token service failure that passes its service URL and numeric code unchanged to
 * ResolverServiceError.
 */
package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.ResolverServiceError

class TokenServiceError(
    tag: String?,
    message: String,
    serviceUrl: String,
    serviceErrorCode: Int

) : ResolverServiceError(tag, message, serviceUrl, serviceErrorCode)
