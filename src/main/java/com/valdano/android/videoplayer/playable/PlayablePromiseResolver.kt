package com.valdano.android.videoplayer.playable

import com.valdano.android.videoplayer.PlayerError

/**
 * Interface that produces a Playable from a [PlayablePromise] object.
 */
interface PlayablePromiseResolver<T : PlayablePromise> {
    /**
     * Interface to be implemented for receiving updates on playable promise resolution progress.
     */
    interface PlayablePromiseResolverListener {
        /**
         * Callback for when the playablePromise has been resolved to a [Playable] reference.
         */
        fun onComplete(playable: Playable)

        /**
         * Callback for when the playablePromise has encountered an error.
         */
        fun onError(error: PlayerError)
    }

    /**
     * Function that will ultimately provide a Playable from a PlayablePromise
     */
    fun resolve(playablePromise: T, listener: PlayablePromiseResolverListener)

    /**
     * Function to cancel the resolving of a playablePromise. This can be used to stop the resolver
     * gracefully.
     */
    fun cancel()
}
