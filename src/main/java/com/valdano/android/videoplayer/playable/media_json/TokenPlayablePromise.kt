/*
 * Holds the inputs for a token lookup: an optional access token and its type, an optional profile,
 * and the URL promise that the token is added to.
 */
package com.valdano.android.videoplayer.playable.media_json

import com.valdano.android.videoplayer.playable.PlayablePromise
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise

class TokenPlayablePromise @JvmOverloads constructor(

  val accessToken: String? = null,

  accessTokenType: String? = null,

  var profile: String? = null,

  var urlPlayablePromise: UrlPlayablePromise? = null

) : PlayablePromise {

  companion object {

    @JvmField
    var DEFAULT_ACCESS_TOKEN_TYPE = "Adobe"

  }

  /**
   * A null argument falls back to DEFAULT_ACCESS_TOKEN_TYPE as it stands at construction time.
   */
  val accessTokenType = accessTokenType ?: DEFAULT_ACCESS_TOKEN_TYPE

  override val contentType: String
    get() = TokenPlayablePromise::class.java.canonicalName
}
