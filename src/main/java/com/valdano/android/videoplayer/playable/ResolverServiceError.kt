package com.valdano.android.videoplayer.playable

import com.valdano.android.videoplayer.PlayerError

/**
 * Error to be raised from a resolver service if an error occurs during processing of a
 * [PlayablePromise]. This error describes a Service error and will contain a non-null URL value that
 * was targeted for resolution, as well as an error code that is a specific error code
 * assigned from the service.
 */
open class ResolverServiceError(
    tag: String?,
    message: String,
    val serviceUrl: String,
    val serviceErrorCode: Int
) : PlayerError(ErrorCode.PLAYABLE_ERROR, tag, message)
