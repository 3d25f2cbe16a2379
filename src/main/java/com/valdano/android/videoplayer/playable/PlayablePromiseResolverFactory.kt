package com.valdano.android.videoplayer.playable

/**
 * Interface that provides generic [PlayablePromiseResolver]s. The function that returns a
 * [PlayablePromiseResolver] should have the promise implement work to determine which
 * PlayablePromiseResolver implementation should be returned, if null is returned by convention, a
 * runtime exception will be thrown by the [PlayerManager].
 */
interface PlayablePromiseResolverFactory {
    /**
     * A null return means no resolver handles this promise; the documented convention is that the
     * player manager then throws.
     */
    fun resolver(promise: PlayablePromise): PlayablePromiseResolver<PlayablePromise>?
}
