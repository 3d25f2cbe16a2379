/*
 * Carries the parsed VAST version, the ad bundles and an AdBuffet.
 */
package com.bitmovin.vastclient.internal

data class VastResponse(val version: Double, val ads: List<AdBundle>, val adBuffet: AdBuffet)
