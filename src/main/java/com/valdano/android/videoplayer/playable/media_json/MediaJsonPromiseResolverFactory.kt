/*
 * Picks a resolver for a promise. The resolver chosen by the parent token factory comes first.
 * Only when that yields nothing is a MediaJsonPlayablePromise wrapped in a pipeline built around
 * the shared Media JSON resolver.
 */
package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.media_json.pipeline.MediaJsonPipelineStepProvider
import com.valdano.android.videoplayer.playable.pipeline.PipelinePlayablePromiseResolver

/**
 * A [PlayablePromiseResolverFactory] for the [MediaJsonPromiseResolver]
 * @param mediaJsonPromiseResolver An instance of the [MediaJsonPromiseResolver]
 * @param tokenPromiseResolver An optional instance of the [TokenPromiseResolver]
 */
open class MediaJsonPromiseResolverFactory @JvmOverloads constructor(val mediaJsonPromiseResolver: MediaJsonPromiseResolver,
                                                                     tokenPromiseResolver: TokenPromiseResolver? = null): TokenPromiseResolverFactory(tokenPromiseResolver) {
    override fun resolver(promise: PlayablePromise): PlayablePromiseResolver<PlayablePromise>? {
      var resolver = super.resolver(promise)
      if(resolver == null && promise is MediaJsonPlayablePromise) {
        // Uses the promise's own token promise when it is set, or else a default
        // TokenPlayablePromise; a new pipeline is built on each call.
        resolver = PipelinePlayablePromiseResolver(MediaJsonPipelineStepProvider(mediaJsonPromiseResolver, tokenPromiseResolver, promise.tokenPlayablePromise?:TokenPlayablePromise()))
      }
      // Null for any promise that neither the parent nor this class handles.
      return resolver
    }
}
