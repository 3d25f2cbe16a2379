package com.valdano.android.videoplayer.playable

/**
 * Interface that represents a "promise" of a playable. This marker interface is a representation
 * of a "promise" of a Playable. It could be a wrapper of one of a combination of things.
 * Examples include:
 *   - VideoID
 *   - PlayableConfig
 *   - Playable
 *   - URL
 *   - etc.
 *
 * A factory is needed to produce a PlayablePromiseResolver to ultimately provide a Playable from
 * the PlayablePromise implementation.
 */
interface PlayablePromise {
    /**
     * Returns the type of content described by the promise.
     */
    val contentType: String
}
