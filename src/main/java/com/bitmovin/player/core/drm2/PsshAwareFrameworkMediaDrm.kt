package com.bitmovin.player.core.drm2

import androidx.annotation.OptIn
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.exoplayer.drm.FrameworkMediaDrm
import com.bitmovin.media3.extractor.mp4.PsshAtomUtil
import com.bitmovin.player.core.buffering.DrmSystemUuid

import java.util.UUID

/**
 * For the [DrmSystemUuid] scheme the request init data is taken from the scheme specific
 * data of the PSSH box; otherwise the default behaviour of [FrameworkMediaDrm] applies.
 */
@OptIn(UnstableApi::class)
internal class PsshAwareFrameworkMediaDrm(uuid: UUID) : FrameworkMediaDrm(uuid) {
    /**
     * Only the DrmSystemUuid scheme is rewritten; if its scheme specific data cannot be parsed,
     * the parent's adjustment is used unchanged.
     */
    override fun adjustRequestInitData(uuid: UUID, initData: ByteArray): ByteArray {
        val newRequestInitData = if (uuid == DrmSystemUuid.getUuid()) {
            PsshAtomUtil.parseSchemeSpecificData(initData, uuid)
        } else {
            null
        }
        return newRequestInitData ?: super.adjustRequestInitData(uuid, initData)
    }
}
