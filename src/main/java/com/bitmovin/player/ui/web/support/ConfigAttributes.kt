/*
 * Carries the PlayerView attribute values that AttributeReader reads; a null field means the
 * attribute was unset or, for surfaceType, held an unmapped number.
 */
package com.bitmovin.player.ui.web.support

import com.bitmovin.player.api.ui.SurfaceType

internal data class ConfigAttributes(
    val isAutoplayEnabled: Boolean?,
    val isTimeShiftEnabled: Boolean?,
    val isMuted: Boolean?,
    val playerUiCss: String?,
    val playerUiJs: String?,
    val supplementalPlayerUiCss: String?,
    val surfaceType: SurfaceType?,
)
