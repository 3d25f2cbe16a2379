package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise

/**
 * A [PlayablePromise] that relies on the Media JSON service
 * @param mediaId The media id to resolve
 * @param platform The platform to query for this media id
 * @param adAssetId The ad asset id to supply for this media id's ads
 * @param startPositionMillis The position to start playback at, in milliseconds
 * @param drmOverride An optional override for the provided DRM iterator order
 * @param tokenPlayablePromise An optional custom [TokenPlayablePromise] to add to this primary playable promise.
 */
class MediaJsonPlayablePromise @JvmOverloads constructor(val mediaId: String,
                                                         val platform: Platform,
                                                         val adAssetId: String,
                                                         val startPositionMillis: Long = 0,
                                                         val drmOverride: Array<Drm>? = null,
                                                         val tokenPlayablePromise: TokenPlayablePromise?= null) : PlayablePromise {

  /**
   * Secondary constructor for callers that omit the start position; it always passes 0
   * milliseconds.
   */
  constructor(mediaId: String,
              platform: Platform,
              adAssetId: String,
              drmOverride: Array<Drm>? = null,
              tokenPlayablePromise: TokenPlayablePromise? = null) : this(mediaId, platform, adAssetId, 0, drmOverride, tokenPlayablePromise)

  /**
   * The platform to query for this [mediaId]
   */
  enum class Platform {
      // HANDSET is sent to the service as "phone", while TABLET and TV are sent as "tablet" and
      // "tv".
      HANDSET,
      TABLET,
      TV
  }

  /**
   * Order matters only inside a DRM override array: the resolver takes the first entry with info
   * in the response.
   */
  enum class Drm {
    FAIRPLAY,
    WIDEVINE,
    PRIMETIME,
    BULKAES,
    UNPROTECTED,
    PREVIEW
  }

  /**
   * The canonical class name identifies this promise type.
   */
  override val contentType: String
    get() = MediaJsonPlayablePromise::class.java.canonicalName
}
