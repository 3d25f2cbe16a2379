/*
 * The landing page URL of a video click, with an optional ID.
 */
package com.bitmovin.vastclient.internal.model

data class ClickThrough(val url: String, val id: String?)
