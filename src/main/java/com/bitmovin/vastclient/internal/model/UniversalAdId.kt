/*
 * A universal ad ID; its registry is empty when the attribute is missing.
 */
package com.bitmovin.vastclient.internal.model

data class UniversalAdId(val idRegistry: String, val id: String)
