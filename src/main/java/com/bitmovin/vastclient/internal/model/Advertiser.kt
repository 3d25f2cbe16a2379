/*
 * Names the advertiser of an inline ad, with an optional ID.
 */
package com.bitmovin.vastclient.internal.model

data class Advertiser(val name: String, val id: String?)
