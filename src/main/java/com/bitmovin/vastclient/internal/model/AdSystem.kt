/*
 * Names the ad server that served an ad, with an optional version.
 */
package com.bitmovin.vastclient.internal.model

data class AdSystem(val name: String, val version: String?)
