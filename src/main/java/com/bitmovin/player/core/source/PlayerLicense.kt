package com.bitmovin.player.core.source

/**
 * The license key a player was created with.
 */
internal data class PlayerLicense(val key: String)
