/*
 * A custom click URL of a video, with an optional ID.
 */
package com.bitmovin.vastclient.internal.model

data class CustomClick(val url: String, val id: String?)
