package com.bitmovin.player.core.drm

import java.util.UUID

/**
 * The parts of a DRM config that a DRM session is set up with.
 */
internal data class DrmConfigModel(val uuid: UUID, val licenseUrl: String?, val keepSessionsAlive: Boolean)
