/*
 * A universal ad id and the registry it belongs to.
 */
package com.bitmovin.player.api.advertising.vast

data class UniversalAdId(val idRegistry: String?, val value: String?)
