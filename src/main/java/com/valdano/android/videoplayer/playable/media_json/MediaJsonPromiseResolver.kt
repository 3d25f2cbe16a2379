/*
 * Resolves a MediaJsonPlayablePromise into a Playable. It fills the media id and platform into an
 * endpoint URL, fetches it asynchronously with OkHttp and parses the body with Gson into a
 * MediaResponse. The response is checked in order: body, auth status, JSON, service error,
 * platform entry and DRM entry, and the first failing check ends resolution with one error. A
 * passing DRM entry becomes a Playable whose ad-break and cue times are converted from seconds to
 * milliseconds. Every outcome reaches the listener through a Handler post, and in-flight calls are
 * tracked so cancel() can stop them.
 */
package com.valdano.android.videoplayer.playable.media_json

import android.os.Handler
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valdano.android.util.Logger
import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.playable.AdMetadata
import com.valdano.android.videoplayer.playable.CuePoint
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.media_json.data.MediaResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * A [PlayablePromiseResolver] for the Media JSON service
 * @param okHttpClient An OkHttp [OkHttpClient]
 * @param endpointUrlFormat The URL format for the service endpoint
 */
class MediaJsonPromiseResolver @JvmOverloads constructor(private val okHttpClient: OkHttpClient,
                                                         endpointUrlFormat: String? = null) : PlayablePromiseResolver<MediaJsonPlayablePromise> {
    companion object {
      @JvmField
      var URL_TOKEN_MEDIA_ID = "\${media_id}"
      @JvmField
      var URL_TOKEN_PLATFORM = "\${platform}"
      /**
       * Used when the constructor gets a null format; resolve replaces both tokens literally, so a
       * custom format must contain the same token text to receive the values.
       */
      private var DEFAULT_URL_FORMAT = "https://media-service.example/media/$URL_TOKEN_MEDIA_ID/$URL_TOKEN_PLATFORM"
      private val TAG = MediaJsonPromiseResolver::class.java.name
      /**
       * Tried in this order when a promise has no DRM override or has an empty one.
       */
      private val DEFAULT_DRM_PROVIDERS = listOf(MediaJsonPlayablePromise.Drm.PRIMETIME, MediaJsonPlayablePromise.Drm.UNPROTECTED).toTypedArray()

    }

    /**
     * Handler() binds to the looper of the constructing thread, so listener callbacks run there
     * and the resolver must be built on a thread that has a looper.
     */
    private val handler = Handler()
    private val endpointUrlFormat: String = endpointUrlFormat ?: DEFAULT_URL_FORMAT
    private val gson = Gson()
    /**
     * Holds each call from enqueue until its callback removes it; cancel() walks this list.
     */
    private val calls = ArrayList<Call>()

    private fun MediaJsonPlayablePromise.Platform.getValue(): String {
        // HANDSET maps to "phone"; the same string is also the key looked up in the response's
        // platforms map.
        return if (this == MediaJsonPlayablePromise.Platform.TABLET) { "tablet" } else if (this == MediaJsonPlayablePromise.Platform.TV) { "tv" } else { "phone" }
    }


    private fun MediaJsonPlayablePromise.Drm.getValue(): String {
        // Gives the key used in a platform's DRM map; UNPROTECTED falls through to the final
        // branch.
        return if (this == MediaJsonPlayablePromise.Drm.BULKAES) { "bulkaes" }
          else if (this == MediaJsonPlayablePromise.Drm.FAIRPLAY) { "fairplay" }
          else if (this == MediaJsonPlayablePromise.Drm.PREVIEW) { "preview" }
          else if (this == MediaJsonPlayablePromise.Drm.PRIMETIME) { "primetime" }
          else if (this == MediaJsonPlayablePromise.Drm.WIDEVINE) { "widevine" }
          else { "unprotected" }
    }

  // First DRM info available in the map, following the provider order
  private fun resolveDrmInfo(drmMap: Map<String, MediaResponse.DrmInfo>, drmProviders: Array<out MediaJsonPlayablePromise.Drm>): MediaResponse.DrmInfo? {
    // Every provider is looked up before one is picked, then the first non-null wins. For example,
    // with the default order and a map holding only "unprotected", the PRIMETIME lookup yields
    // null and the unprotected entry is returned. The result is null when nothing matches.
    return drmProviders.map { drmMap.get(it.getValue()) }.firstOrNull { it != null }
  }

    override fun resolve(playablePromise: MediaJsonPlayablePromise, listener: PlayablePromiseResolver.PlayablePromiseResolverListener) {
        // Example: mediaId abc on TABLET replaces the two tokens with abc and tablet.
        val request = Request.Builder()
          .url(endpointUrlFormat.replace(URL_TOKEN_MEDIA_ID, playablePromise.mediaId)
          .replace(URL_TOKEN_PLATFORM,playablePromise.platform.getValue()))
          .build()
      Logger.d(TAG, request.url.toString())
        val call = okHttpClient.newCall(request)
        calls.add(call)
        call.enqueue(object : Callback {
          override fun onFailure(call: Call, e: IOException) {
              calls.remove(call)
              // A failure caused by cancel() is dropped, so the listener hears nothing for
              // canceled calls.
              if (!call.isCanceled()) {
                  onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Media JSON ${call.request().url} error: ${e.message}"))
              }
          }

          override fun onResponse(call: Call, response: Response) {
              calls.remove(call)
              try {
              if (!call.isCanceled()) {
                  val url = call.request().url
                  // Checked before the status code, so a 401 with no body is reported as an empty
                  // response.
                  if (response.body == null) {
                      onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: Empty response"))
                      return
                  }
                  // Only 401 and 403 are singled out; other status codes go on to JSON parsing.
                  if (response.code == 401 || response.code == 403) {
                      onResolveError(listener, PlayerError(PlayerError.ErrorCode.UNAUTHORIZED_ERROR, "HTTP code ${response.code}"))
                      return
                  }

                  var json : MediaResponse?
                  try {
                    json = gson.fromJson(response.body!!.charStream(), MediaResponse::class.java)
                  } catch (e: JsonParseException) {
                    onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: ${e.message}"))
                    return
                  }
                  // Gson returns null for an empty stream, and that case is reported apart from
                  // malformed JSON.
                  if (json == null) {
                        onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: Empty body"))
                        return
                  }

                  // Service error detected
                  if (json.error?.error != null) {
                      // Any non-null error text ends resolution, even if playable data is present;
                      // a missing code becomes 0.
                      onResolveError(listener, MediaJsonServiceError(tag = null, serviceUrl = url.toString(), message = json.error?.error ?: "",
                              serviceErrorCode = json.error?.code ?: 0))
                      return
                  }
                  // Any type other than "live" or "vod", including null, yields UNKNOWN rather
                  // than an error.
                  val playbackType = when (json.type) {
                      "live" -> Playable.PlaybackType.LINEAR
                      "vod" -> Playable.PlaybackType.NONLINEAR
                      else -> Playable.PlaybackType.UNKNOWN
                  }

                  val drmMap = json.platforms?.get(playablePromise.platform.getValue())

                  if (drmMap == null) {
                      onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "No matching platform for ${playablePromise.platform.getValue()} in $url"))
                      return
                  }

                  // An empty override array is treated the same as no override.
                  val drmProviders = if (playablePromise.drmOverride != null && playablePromise.drmOverride.isNotEmpty()) playablePromise.drmOverride else DEFAULT_DRM_PROVIDERS
                  val drmInfo = this@MediaJsonPromiseResolver.resolveDrmInfo(drmMap, drmProviders)
                  // secureUrl is preferred; url is used only when secureUrl is null.
                  val resolvedUrl = drmInfo?.secureUrl?:drmInfo?.url
                  if (drmInfo == null || resolvedUrl == null) {
                        onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "No matching drm url for ${drmProviders.contentToString()} in $url"))
                        return
                    }

                    val segments = ArrayList<Long>()
                    drmInfo.contentSegments?.forEach {
                      // Starts that are 0 or missing are skipped. For example, starts of 0 and
                      // 12.5 seconds give a single mid-roll break at 12500 ms.
                      if (it?.start != null && it.start > 0) {
                          segments.add((it.start * 1000.0).toLong())
                      }
                    }

                    val cues = ArrayList<CuePoint>()
                    drmInfo.contentMetadata?.forEach {
                      if (it?.start != null) {
                          // Unlike segments, a cue at 0 is kept; a missing type becomes an empty
                          // string and a missing duration 0 ms.
                          cues.add(CuePoint(it.type?:"", (it.start * 1000.0).toLong(), ((it.duration?:0.0) * 1000.0).toLong()))
                      }
                    }


                    // totalRuntime in seconds is rounded to milliseconds, so 95.4 gives 95400, and
                    // it becomes 0 when absent. The final argument is true exactly when
                    // playlistProtection is null or empty.
                    val playable = Playable(playablePromise.mediaId, "", playbackType, resolvedUrl, drmInfo.totalRuntime?.let { Math.round(it * 1000) } ?: 0L, playablePromise.startPositionMillis, AdMetadata(assetId = playablePromise.adAssetId, midrollAdBreaksMillis = segments), drmInfo.playlistProtection, cues, drmInfo.playlistProtection.isNullOrEmpty())
                    Logger.d(TAG, playable.url)
                    onResolveComplete(listener, playable)
                    return
                }
              } finally {
                  // Runs on every path, including the early returns, so the response is closed
                  // when the callback ends.
                  response.close()
              }
          }

        })
    }

  override fun cancel() {
    // Each tracked call is canceled; its callback then sees isCanceled and skips the listener.
    calls.map { it.cancel() }
  }

    /**
     * Posting moves listener calls off OkHttp's callback thread.
     */
    private fun onResolveComplete(listener: PlayablePromiseResolver.PlayablePromiseResolverListener, playable: Playable) {
        handler.post {
            listener.onComplete(playable)
        }
    }

    private fun onResolveError(listener: PlayablePromiseResolver.PlayablePromiseResolverListener, playerError: PlayerError) {
        handler.post {
            listener.onError(playerError)
        }
    }

}
