/*
 * Advertiser of a VAST ad, name and id both optional.
 */
package com.bitmovin.player.api.advertising.vast

data class Advertiser(val name: String?, val id: String?)
