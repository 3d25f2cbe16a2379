package com.bitmovin.vastclient.internal.model

/**
 * The AdParameters of the ad's linear creative, handed as given to the creative that reads them.
 */
data class AdParameters(val parameters: String, val xmlEncoded: Boolean)
