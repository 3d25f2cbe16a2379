/*
 * Holds any number of ClearKey entries (vararg, none allowed) and hands DrmConfig its own UUID
 * with a null license URL.
 */
package com.bitmovin.player.api.drm

import java.util.UUID

/**
 * ClearKey DRM with the keys given locally, so no license server is asked.
 */
class ClearKeyConfig(vararg val entries: ClearKeyConfigEntry) : DrmConfig(UUID, null) {
    companion object {
        @JvmField
        val UUID: UUID = java.util.UUID(-0x1d8e62a7567a4c37L, 0x781AB030AF78D30EL)
    }
}
