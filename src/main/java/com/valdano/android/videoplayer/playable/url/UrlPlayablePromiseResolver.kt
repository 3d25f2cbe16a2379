/*
 * Resolves a URL promise at once by building a Playable from the promise's fields and passing it
 * to the listener's onComplete. No work outlives the resolve call, so cancel has nothing to stop.
 */
package com.valdano.android.videoplayer.playable.url

import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver

class UrlPlayablePromiseResolver: PlayablePromiseResolver<UrlPlayablePromise> {

    /**
     * Cue points are copied into a new mutable list, so changes to the Playable's list do not
     * reach the promise's list; a null list stays null.
     */
    override fun resolve(playablePromise: UrlPlayablePromise, listener: PlayablePromiseResolver.PlayablePromiseResolverListener) {
        // The listener is called synchronously, before resolve returns.
        listener.onComplete(
                Playable(playablePromise.id,
                         playablePromise.type,
                         playablePromise.playbackType,
                         playablePromise.url,
                         playablePromise.durationMillis,
                         playablePromise.startPositionMillis,
                         playablePromise.adMetadata,
                         playablePromise.cdnTokenType,
                         playablePromise.cuePoints?.toMutableList(),
                         true)
        )
    }

    /**
     * By the time a caller could cancel, resolve has already delivered its result.
     */
    override fun cancel() {
        // No-op
    }

}
