/*
 * Records the target segment duration from each HLS variant playlist response. It never changes a
 * response, because it always returns null.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.HttpResponse
import com.bitmovin.player.api.network.PreprocessHttpResponseCallback

import java.util.concurrent.Future

class TubPreprocessHttpResponseCallback : PreprocessHttpResponseCallback {

  /**
   * Stays Int.MAX_VALUE until a variant playlist contains the tag.
   */
  var targetDuration = Int.MAX_VALUE
    private set

  /**
   * The lookbehind keeps the tag out of the match. For example, "#EXT-X-TARGETDURATION:6" matches
   * just "6".
   */
  private val targetDurationRegex = Regex("(?<=#EXT-X-TARGETDURATION:)(\\d+)")

  override fun preprocessHttpResponse(type: HttpRequestType, response: HttpResponse): Future<HttpResponse?>? {
    if (type == HttpRequestType.ManifestHlsVariant) {
      val manifest = String(response.body)
      targetDurationRegex.find(manifest)?.let {
        // Only the first match is read. Digits too large for Int give null, so the previous value
        // is kept.
        targetDuration = it.value.toIntOrNull() ?: targetDuration
      }
    }

    return null
  }
}
