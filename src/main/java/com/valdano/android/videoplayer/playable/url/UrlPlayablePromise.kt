/*
 * Holds everything needed to play content from a direct URL: ids, playback type, URL, duration,
 * and optional start position, ad metadata, CDN token type and cue points.
 * UrlPlayablePromiseResolver turns it into a Playable by copying these fields one to one, and
 * UrlPromiseResolverFactory hands that resolver to any promise of this class or its subclasses.
 */
package com.valdano.android.videoplayer.playable.url

import com.valdano.android.videoplayer.playable.AdMetadata
import com.valdano.android.videoplayer.playable.CuePoint
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromise

open class UrlPlayablePromise @JvmOverloads constructor(val id: String,
                         val type: String,
                         val playbackType: Playable.PlaybackType,
                         var url: String,
                         var durationMillis: Long,
                         var startPositionMillis: Long = 0,
                         var adMetadata: AdMetadata = AdMetadata(""),
                         var cdnTokenType: String? = null,
                         var cuePoints: List<CuePoint>? = null):
    PlayablePromise {

    /**
     * Lets callers pass adMetadata without a start position; it fixes the start at 0 and leaves
     * cdnTokenType and cuePoints null.
     */
    constructor(id: String,
                type: String,
                playbackType: Playable.PlaybackType,
                url: String,
                durationMillis: Long,
                adMetadata: AdMetadata = AdMetadata("")) : this(id, type, playbackType, url, durationMillis, 0, adMetadata)

    /**
     * Refers to UrlPlayablePromise::class rather than the runtime class, so subclasses report the
     * same content type.
     */
    override val contentType: String
        get() = UrlPlayablePromise::class.java.canonicalName

}
