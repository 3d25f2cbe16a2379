/*
 * Outcome of a thumbnail lookup, holding either a possibly null thumbnail or an error message.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail

internal sealed class ThumbnailResult {

    data class Success(val thumbnail: Thumbnail?) : ThumbnailResult()

    data class Failure(val message: String) : ThumbnailResult()
}
