/*
 * Turns DRM session manager errors into source errors on the DeficiencyService, choosing the error
 * code by exception type.
 */
package com.bitmovin.player.core.drm2

import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.media3.exoplayer.drm.DrmSessionEventListener
import com.bitmovin.media3.exoplayer.drm.KeysExpiredException
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.core.deficiency.DeficiencyService

internal class DrmErrorListener(
    private val deficiencyService: DeficiencyService,
) : DrmSessionEventListener {
    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, error: Exception) {
        when (error) {
            is HttpDataSource.InvalidResponseCodeException -> {
                // A non-success HTTP response to a DRM request is reported with its status code as
                // text, so 403 becomes "403".
                deficiencyService.reportError(
                    SourceErrorCode.DrmRequestFailed,
                    error,
                    error.responseCode.toString(),
                )
            }
            is KeysExpiredException -> {
                // Expired keys are reported without any extra detail text.
                deficiencyService.reportError(SourceErrorCode.DrmKeyExpired, error)
            }
            else -> {
                // Any other exception counts as a general DRM error and carries its message, or an
                // empty string when the exception has none.
                deficiencyService.reportError(SourceErrorCode.DrmGeneral, error, error.message ?: "")
            }
        }
    }
}
