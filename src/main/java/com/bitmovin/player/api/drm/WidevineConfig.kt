/*
 * Widevine settings: a fixed UUID plus an optional security level and two byte-rewriting hooks,
 * each null until set.
 */
package com.bitmovin.player.api.drm

import java.util.UUID

/**
 * Widevine DRM, with hooks that may rewrite the key request and the license response.
 */
class WidevineConfig(licenseUrl: String?) : DrmConfig(UUID, licenseUrl) {
    var preferredSecurityLevel: String? = null
    var prepareMessageCallback: PrepareMessageCallback? = null
    var prepareLicenseCallback: PrepareLicenseCallback? = null

    companion object {
        @JvmField
        val UUID: UUID = java.util.UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    }
}

/**
 * A fun interface, so a Kotlin or Java lambda can be assigned to prepareMessageCallback.
 */
fun interface PrepareMessageCallback {
    fun prepareMessage(keyMessage: ByteArray): ByteArray
}

/**
 * Also a fun interface; takes the license response bytes and returns a byte array.
 */
fun interface PrepareLicenseCallback {
    fun prepareLicense(licenseResponse: ByteArray): ByteArray
}
