/*
 * Ad server of a VAST ad; only the version is optional.
 */
package com.bitmovin.player.api.advertising.vast

data class AdSystem(val name: String, val version: String?)
