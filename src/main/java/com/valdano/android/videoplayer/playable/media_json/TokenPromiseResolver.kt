/*
 * Turns a TokenPlayablePromise into a ready Playable by asking a token service for a CDN token and
 * appending that token to the media URL. resolve picks the service from endpointMap using the URL
 * promise's cdnTokenType. It then builds a GET request with path, format and the optional profile
 * and access-token query parameters, and enqueues it on OkHttp. The response is checked for auth
 * status and parsed with Gson into TokenResponse, and either an error or the tokenized Playable is
 * delivered. Network results go through onResolveComplete or onResolveError, which post to the
 * handler, while the early endpoint errors in resolve call the listener directly. Pending calls
 * are kept in calls so that cancel can stop them, and a canceled call reports nothing.
 */
package com.valdano.android.videoplayer.playable.media_json

import android.net.Uri
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valdano.android.util.Logger
import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.playable.Playable
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver.PlayablePromiseResolverListener
import com.valdano.android.videoplayer.playable.media_json.data.TokenResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class TokenPromiseResolver @JvmOverloads constructor(

  private val okHttpClient: OkHttpClient,

  // Map of token services by media json url CDN token type
  var endpointMap: Map<String, String>,

  // The aplatform app-id- can be null
  var appId: String?,

  // Token query param override
  var queryParamOverride: String? = null

) : PlayablePromiseResolver<TokenPlayablePromise> {

  companion object {

    private val TAG = TokenPromiseResolver::class.java.name

    /**
     * Query parameter name under which the token is appended to the media URL, unless
     * queryParamOverride is set.
     */
    private var DEFAULT_QUERY_PARAM = "hdnts"

  }

  /**
   * Bound to the looper of the thread that constructs the resolver, and listener callbacks for
   * network results are posted to it.
   */
  private val handler: Handler = Handler()

  private val gson = Gson()

  /**
   * Calls that are enqueued and not yet finished; each callback removes its own call, and cancel
   * cancels whatever remains.
   */
  private val calls = ArrayList<Call>()

  override fun resolve(playablePromise: TokenPlayablePromise, listener: PlayablePromiseResolverListener) {
    with (playablePromise) {
      if (urlPlayablePromise == null) {
        throw IllegalStateException("urlPlayablePromise must be set.")
      }
    }

    val urlPlayablePromise = playablePromise.urlPlayablePromise!!

    val cdnTokenType = urlPlayablePromise.cdnTokenType

    // A cdnTokenType with no entry in the map ends here with a PLAYABLE_ERROR delivered
    // synchronously.
    val tokenEndpoint = endpointMap[cdnTokenType]

    if (tokenEndpoint == null) {
      listener.onError(PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "No token service endpoint matching $cdnTokenType"))

      return
    }

    // toHttpUrlOrNull returns null for anything that is not a valid http or https URL, such as a
    // bare host name.
    val tokenHttpUrl = tokenEndpoint.toHttpUrlOrNull()

    if (tokenHttpUrl == null) {
      listener.onError(PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Failure parsing endpoint URL $tokenEndpoint"))

      return
    }

    val httpUrlBuilder = tokenHttpUrl
        .newBuilder()

    // Only the path of the media URL is sent, so a media URL ending in /a/b.m3u8?x=1 gives
    // path=/a/b.m3u8.
    val uri = Uri.parse(playablePromise.urlPlayablePromise!!.url)

    httpUrlBuilder
        .setQueryParameter("path", uri.path)
        .setQueryParameter("format", "json")

    playablePromise.profile?.let {
      httpUrlBuilder.setQueryParameter("profile", it)
    }

    playablePromise.accessToken?.let { accessToken ->
      httpUrlBuilder
          .setQueryParameter("accessToken", accessToken)
          .setQueryParameter("accessTokenType", playablePromise.accessTokenType)
    }

    // A null appId is sent as an empty app-id header, not by leaving the header out.
    val request: Request = Request.Builder()
        .header("app-id", appId ?: "")
        .url(httpUrlBuilder.build())
        .build()

    // Access token is left out of the log
    Logger.d(TAG, request.url.newBuilder().removeAllQueryParameters("accessToken").build().toString())

    val call = okHttpClient.newCall(request)

    calls.add(call)

    call.enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        calls.remove(call)

        // No error if call is null or canceled
        call?.let { call ->
          if (!call.isCanceled()) {
            onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR,
                "Token service ${call.request().url} error: ${e.message}"))
          }
        }
      }

      override fun onResponse(call: Call, response: Response) {
        calls.remove(call)

        // No error if call is null or canceled
        response.use { call?.let { call ->
          if (!call.isCanceled()) {
            val url = call.request().url

            if (playablePromise.urlPlayablePromise == null) {
              throw IllegalStateException("urlPlayablePromise must be set.")
            }

            if (response.body == null) {
              onResolveError(listener,
                  PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: Empty response"))

              return
            }

            // 401 and 403 map to UNAUTHORIZED_ERROR before the body is parsed, and other status
            // codes still go on to JSON parsing.
            if (response.code == 401 || response.code == 403) {
              onResolveError(listener,
                  PlayerError(PlayerError.ErrorCode.UNAUTHORIZED_ERROR, "HTTP code ${response.code}"))

              return
            }

            val tokenResponse: TokenResponse
            try {
              // Gson returns null when the body stream is empty, and that case is reported like an
              // empty response.
              tokenResponse = gson.fromJson(response.body!!.charStream(), TokenResponse::class.java) ?: run {
                onResolveError(listener,
                    PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: Empty response"))

                return
              }
            } catch (e: JsonParseException) {
              onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Invalid JSON at $url: ${e.message}"))

              return
            }

            // A service error message takes precedence over any token that is present; a missing
            // or non-numeric error code becomes 0, so a code of "E12" is reported as 0.
            if (tokenResponse.auth?.error?.message != null) {
              val message = tokenResponse.auth.error.message

              onResolveError(listener, TokenServiceError(tag = null, message = message, serviceUrl = url.toString(),
                  serviceErrorCode = tokenResponse.auth.error.code?.toIntOrNull() ?: 0))

              return
            } else if (tokenResponse.auth?.token == null) {
              onResolveError(listener, PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR, "Token error at $url: No token"))

              return
            }

            val queryParam = queryParamOverride ?: DEFAULT_QUERY_PARAM

            // isReady is always true on the resolved playable; the other fields are copied
            // from urlPlayablePromise.
            val playable = Playable(
                id = playablePromise.urlPlayablePromise!!.id,
                type = playablePromise.urlPlayablePromise!!.type,
                playbackType = playablePromise.urlPlayablePromise!!.playbackType,
                url = playablePromise.urlPlayablePromise!!.url,
                durationMillis = playablePromise.urlPlayablePromise!!.durationMillis,
                startPositionMillis = playablePromise.urlPlayablePromise!!.startPositionMillis,
                adMetadata = playablePromise.urlPlayablePromise!!.adMetadata,
                tokenType = playablePromise.urlPlayablePromise!!.cdnTokenType,
                isReady = true,
                cuePoints = playablePromise.urlPlayablePromise!!.cuePoints?.toMutableList()
            )

            // The token is appended with "?", or with "&" when the media URL already has a query.
            val separator = if (playablePromise.urlPlayablePromise!!.url.contains('?')) "&" else "?"
            // For a url ending in v.m3u8 and token abc, the result ends in v.m3u8?hdnts=abc; for
            // v.m3u8?a=1 the result ends in v.m3u8?a=1&hdnts=abc.
            playable.url = "${playablePromise.urlPlayablePromise!!.url}$separator$queryParam=${tokenResponse.auth.token}"

            // Token value is left out of the log
            Logger.d(TAG, "${playablePromise.urlPlayablePromise!!.url}?$queryParam=***")

            onResolveComplete(listener, playable)
          }
        } }
      }
    })
  }

  override fun cancel() {
    // Canceled calls still invoke their callbacks, which see isCanceled and stay silent; calls are
    // removed from the list there, not here.
    calls.forEach {
      it.cancel()
    }
  }

  private fun onResolveComplete(listener: PlayablePromiseResolverListener, playable: Playable) {
    // Posting moves the listener call from OkHttp's callback thread to the handler's thread.
    handler.post {
      listener.onComplete(playable)
    }
  }

  private fun onResolveError(listener: PlayablePromiseResolverListener, error: PlayerError) {
    handler.post {
      listener.onError(error)
    }
  }
}
