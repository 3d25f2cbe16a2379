/*
 * Picks the next resolver for a media JSON promise in the pipeline run by
 * PipelinePlayablePromiseResolver, which calls nextStep each round with the promise and the
 * playable from the previous step. Without a playable, the media JSON resolver runs first. If the
 * playable is not ready and a token resolver exists, its fields are copied into a URL promise on
 * the shared token promise, which the token resolver then resolves.
 */
package com.valdano.android.videoplayer.playable.media_json.pipeline

import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPlayablePromise
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolver
import com.valdano.android.videoplayer.playable.media_json.TokenPlayablePromise
import com.valdano.android.videoplayer.playable.media_json.TokenPromiseResolver
import com.valdano.android.videoplayer.playable.pipeline.PipelinePlayablePromiseResolver
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise

class MediaJsonPipelineStepProvider(
    val mediaJsonResolver: MediaJsonPromiseResolver,
    val tokenResolver: TokenPromiseResolver?,
    val tokenPlayablePromise: TokenPlayablePromise
):PipelinePlayablePromiseResolver.PipelinePlayableResolverStepProvider {

    override fun nextStep(resolverContext: PipelinePlayablePromiseResolver.PlayablePromiseResolverContext): PipelinePlayablePromiseResolver.PipelineResolverContext? {
        // Any other promise type gets null, so this provider adds no steps for it.
        if(resolverContext.playablePromise is MediaJsonPlayablePromise) {
            // A null playable means no step has produced one yet in this pipeline run.
            if (resolverContext.playable == null) {
                // Resolve the MediaJson file.
                return PipelinePlayablePromiseResolver.PipelineResolverContext(mediaJsonResolver as PlayablePromiseResolver<PlayablePromise>, resolverContext.playablePromise)
            }

            // With no token resolver, or once isReady is true, control falls through to null.
            if (tokenResolver != null && !resolverContext.playable.isReady) {
                // Resolve a token now that we have a URL.
                // Is this the best place to make sure the token resolver and playable promise are configured properly?
                tokenPlayablePromise.urlPlayablePromise = UrlPlayablePromise(
                    id=resolverContext.playable.id,
                    type= resolverContext.playable.type,
                    playbackType = resolverContext.playable.playbackType,
                    url = resolverContext.playable.url,
                    durationMillis = resolverContext.playable.durationMillis,
                    startPositionMillis = resolverContext.playable.startPositionMillis,
                    adMetadata = resolverContext.playable.adMetadata,
                    cdnTokenType = resolverContext.playable.tokenType,
                    cuePoints = resolverContext.playable.cuePoints
                )

                // The cast lets the typed resolver fit PipelineResolverContext.
                return PipelinePlayablePromiseResolver.PipelineResolverContext(tokenResolver as PlayablePromiseResolver<PlayablePromise>, tokenPlayablePromise)
            }
        }

        // Null ends the pipeline, which then reports the stored playable or an error if there is
        // none.
        return null
    }

}
