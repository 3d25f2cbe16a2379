/*
 * Gives ExoPlayer a PsshAwareFrameworkMediaDrm for a DRM scheme UUID and applies the Widevine
 * preferred security level when one is configured. If setting the level fails, a warning is
 * reported and the instance is still returned. If creating the instance throws
 * UnsupportedDrmException, an error is logged and a DummyExoMediaDrm is returned instead.
 */
package com.bitmovin.player.core.drm2

import androidx.annotation.OptIn
import com.bitmovin.media3.common.util.Log
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.exoplayer.drm.DummyExoMediaDrm
import com.bitmovin.media3.exoplayer.drm.ExoMediaDrm
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.core.deficiency.DeficiencyService

import java.util.UUID

@OptIn(UnstableApi::class)
internal class FrameworkMediaDrmProvider(
    private val deficiencyService: DeficiencyService,
    private val drmConfig: DrmConfig,
) : ExoMediaDrm.Provider {
    override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm {
        try {
            val exoMediaDrm = PsshAwareFrameworkMediaDrm(uuid)

            // Only a WidevineConfig with a non-null preferredSecurityLevel goes on. Any other
            // config returns the instance untouched.
            val securityLevel = (drmConfig as? WidevineConfig)?.preferredSecurityLevel
                ?: return exoMediaDrm

            try {
                // The level is set here, before the caller receives the instance and can open
                // sessions on it.
                exoMediaDrm.setPropertyString("securityLevel", securityLevel)
            } catch (e: Exception) {
                deficiencyService.reportWarning(
                    SourceWarningCode.DrmSecurityLevelEnforcementFailed,
                    securityLevel,
                )
            }

            return exoMediaDrm
        } catch (e: UnsupportedDrmException) {
            Log.e("Player", "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
            // Returning a dummy instead of rethrowing keeps acquisition from failing at this
            // point.
            return DummyExoMediaDrm()
        }
    }
}
