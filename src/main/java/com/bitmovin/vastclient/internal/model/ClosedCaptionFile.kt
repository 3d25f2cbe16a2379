/*
 * A caption file of a linear ad, with its type and language attributes.
 */
package com.bitmovin.vastclient.internal.model

data class ClosedCaptionFile(val url: String, val type: String?, val language: String?)
