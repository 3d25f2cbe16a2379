package com.bitmovin.player.integration.yospace.config

import com.velnodex.admanagement.Session

/**
 * How a source is played through the SSAI SDK: as VOD, LIVE or DVRLIVE; companions may also go to the beacon
 * SDK's containers unless [branelioEnabled] is false.
 */
data class YospaceSourceConfiguration(
    val assetType: Session.PlaybackMode,
    val branelioEnabled: Boolean = true,
)
