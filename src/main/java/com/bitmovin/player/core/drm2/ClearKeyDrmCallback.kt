package com.bitmovin.player.core.drm2

import androidx.annotation.OptIn
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.exoplayer.drm.ExoMediaDrm
import com.bitmovin.media3.exoplayer.drm.MediaDrmCallback
import com.bitmovin.player.api.drm.ClearKeyConfig

import java.util.UUID

/**
 * Answers key requests locally with a license built from the configured ClearKey entries,
 * filling in the key id taken from the request.
 */
@OptIn(UnstableApi::class)
internal class ClearKeyDrmCallback(clearKeyConfig: ClearKeyConfig) : MediaDrmCallback {
    /**
     * Built once per config; each key request only substitutes the placeholder, so every
     * configured entry receives the key id of the current request.
     */
    private val requestTemplate = ClearKeyUtils.buildLicenseRequest(clearKeyConfig, "{{BIT-PLACEHOLDER}}").toString()

    /**
     * Keys are answered locally, so provisioning is not supported and always throws.
     */
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        throw UnsupportedOperationException()
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        return requestTemplate
            .replace("{{BIT-PLACEHOLDER}}", ClearKeyUtils.extractKeyId(request))
            .toByteArray()
    }
}
