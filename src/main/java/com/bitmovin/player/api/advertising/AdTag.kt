package com.bitmovin.player.api.advertising

/**
 * The URL of an ad manifest and its kind.
 */
data class AdTag(val url: String, val type: AdTagType)
