package com.bitmovin.player.api.deficiency.exception

/**
 * Thrown when neither the player config nor the app manifest holds a license key.
 */
class LicenseKeyMissingException : RuntimeException(
    "No license key found: set PlayerConfig.key or the BITMOVIN_PLAYER_LICENSE_KEY meta-data in the manifest",
)
