/*
 * Numeric codes for errors a source reports; the DRM entries sit in the 2100 block, the rest from
 * 2000.
 */
package com.bitmovin.player.api.deficiency

enum class SourceErrorCode(override val value: Int) : ErrorCode {
    General(2000),
    NoSupportedTechnology(2001),
    ManifestLoadFailed(2002),
    DrmGeneral(2100),
    DrmRequestFailed(2101),
    DrmKeyExpired(2102),
}
