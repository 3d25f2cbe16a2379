/*
 * VAST creative ids, with an optional universal ad id.
 */
package com.bitmovin.player.api.advertising.vast

data class Creative(val id: String?, val adId: String?, val universalAdId: UniversalAdId?)
