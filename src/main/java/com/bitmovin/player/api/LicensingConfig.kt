package com.bitmovin.player.api

/**
 * How long the license check may take (milliseconds).
 */
data class LicensingConfig @JvmOverloads constructor(var delay: Int = 0)
