/*
 * Asks the parent URL factory first, and only when it returns null is a TokenPlayablePromise
 * handed to the configured tokenPromiseResolver; anything else gets null.
 */
package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.url.UrlPromiseResolverFactory

open class TokenPromiseResolverFactory @JvmOverloads constructor(

    val tokenPromiseResolver: TokenPromiseResolver? = null

) : UrlPromiseResolverFactory() {

  @Suppress("UNCHECKED_CAST")
  override fun resolver(promise: PlayablePromise): PlayablePromiseResolver<PlayablePromise>? {
    return super.resolver(promise) ?: run {
      if (promise is TokenPlayablePromise && tokenPromiseResolver != null) {
        // This branch only runs for a TokenPlayablePromise, which is the type that the unchecked
        // cast relies on.
        tokenPromiseResolver as PlayablePromiseResolver<PlayablePromise>
      } else {
        null
      }
    }
  }
}
