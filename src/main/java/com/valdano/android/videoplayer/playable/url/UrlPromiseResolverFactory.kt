/*
 * Chooses a resolver by the promise's runtime class: a UrlPlayablePromise or subclass gets a new
 * UrlPlayablePromiseResolver, and any other promise gets null.
 */
package com.valdano.android.videoplayer.playable.url

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.PlayablePromiseResolverFactory

open class UrlPromiseResolverFactory: PlayablePromiseResolverFactory {


    /**
     * A fresh resolver is built on every call; the cast is only reached after the is check.
     */
    override fun resolver(promise: PlayablePromise): PlayablePromiseResolver<PlayablePromise>? {
        return when(promise) {
            is UrlPlayablePromise -> UrlPlayablePromiseResolver() as PlayablePromiseResolver<PlayablePromise>
            else -> null
        }
    }



}
