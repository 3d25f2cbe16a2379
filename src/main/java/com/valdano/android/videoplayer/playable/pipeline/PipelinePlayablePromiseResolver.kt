package com.valdano.android.videoplayer.playable.pipeline

import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver

/**
 * Runs steps one after another, feeding each resolved Playable back to the step provider until it
 * returns null. Holds per-run state, so one instance serves one resolution at a time.
 */
class PipelinePlayablePromiseResolver(val stepProvider:PipelinePlayableResolverStepProvider):PlayablePromiseResolver<PlayablePromise> {

    var currentPromiseContext: PlayablePromiseResolverContext? = null
    var nextPipelineStep: PipelineResolverContext? = null

    /**
     * Each step of taking the contextual data throughout a stack of resolvers and building up to your playable.
     * It could return a resolver that adapts one [PlayablePromise] type to another as well as enriching the context with more information.
     * For example, the start of this pipeline, could be a MediaJson [PlayablePromise]. A resolver of this type could resolve a MediaJsonPlayable which includes
     * an updated [PlayablePromise] as well as any other necessary data such as an [AdMetadata]. Though the end goal is to get a playable [Playable] we
     * can continue processing to enrich that [Playable]. Following this example, a step provider could check to see if the [Playable.tokenType] needs to be
     * resolved to complete the playable and optionally return the next [PipelinePlayableResolverStepProvider] step.
     *
     */
    interface PipelinePlayableResolverStepProvider
    {
        /**
         * Return the next resolver that should be used to resolve the PlayablePromise.
         */
        fun nextStep(resolverContext: PlayablePromiseResolverContext):PipelineResolverContext?
    }

    data class PlayablePromiseResolverContext(val playablePromise: PlayablePromise, val playable: Playable?)
    data class PipelineResolverContext(val resolver: PlayablePromiseResolver<PlayablePromise>, val playablePromise:PlayablePromise)

    override fun resolve(playablePromise: PlayablePromise, listener: PlayablePromiseResolver.PlayablePromiseResolverListener) {
        // The currentPromiseContext could be the result of re-entrancy. Try to maintain the current Playable means
        // more knowledge can be gained with each stage for the Playable.
        currentPromiseContext = PlayablePromiseResolverContext(playablePromise, currentPromiseContext?.playable)
        /**
         * On the first call the Playable is null. On later calls it is the Playable produced by
         * the previous step.
         */
        nextPipelineStep = stepProvider.nextStep(currentPromiseContext!!)

        if(nextPipelineStep != null) {
            nextPipelineStep?.resolver?.resolve(nextPipelineStep!!.playablePromise, object : PlayablePromiseResolver.PlayablePromiseResolverListener {
                // This re-enters resolve with the step's promise. currentPromiseContext is set
                // first so that the next nextStep call sees the new Playable.
                override fun onComplete(playable: Playable) {
                    // Update the context
                    currentPromiseContext = PlayablePromiseResolverContext(nextPipelineStep!!.playablePromise, playable)

                    // Recursive call until the next step returns null
                    this@PipelinePlayablePromiseResolver.resolve(nextPipelineStep!!.playablePromise, listener)
                }

                // An error from any step ends the whole pipeline. No later steps run.
                override fun onError(error: PlayerError) {
                    currentPromiseContext = null
                    listener.onError(error)
                }
            })
        } else {
            // All steps have been resolved. Return the final Playable.
            val finalPlayable = currentPromiseContext?.playable
            currentPromiseContext = null
            finalPlayable?.let {
                // If no step ever produced a Playable, for example when the first nextStep returns
                // null, the listener gets PLAYABLE_ERROR instead.
                listener.onComplete(it)
            } ?: listener.onError(PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "PipelinePlayablePromiseResolver failed to create a Playable."))

        }
    }

    /**
     * Only the step in flight is cancelled. Its listener may never fire, so the pipeline stops
     * there.
     */
    override fun cancel() {
        // TODO cancel current pipeline step?
        nextPipelineStep?.resolver?.cancel()
    }
}
