/*
 * Settings every DRM scheme shares: subclasses fix the uuid, while the license URL, headers and
 * session flags stay mutable after construction.
 */
package com.bitmovin.player.api.drm

import java.util.UUID

/**
 * The DRM system ([uuid]) and license server of a protected source.
 */
abstract class DrmConfig(val uuid: UUID, var licenseUrl: String?) {
    var httpHeaders: MutableMap<String, String>? = null
    var isLicenseRenewable: Boolean = true
    /**
     * Read through shouldKeepDrmSessionsAlive, which returns it unchanged; false by default.
     */
    var keepDrmSessionsAlive: Boolean = false

    fun shouldKeepDrmSessionsAlive(): Boolean = keepDrmSessionsAlive
}
