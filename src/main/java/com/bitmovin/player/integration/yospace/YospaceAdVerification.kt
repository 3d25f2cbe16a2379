package com.bitmovin.player.integration.yospace

/**
 * An ad verification of an advert: the measurement vendor's script and its parameters.
 */
data class YospaceAdVerification(
    val jsResourceUrl: String?,
    val vendorKey: String?,
    val parameters: String?,
)
