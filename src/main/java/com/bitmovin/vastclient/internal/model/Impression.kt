/*
 * Impression with a required URL, optional id, and blank-page URL constant.
 */
package com.bitmovin.vastclient.internal.model

data class Impression(
    val url: String,
    val id: String? = null
) {
    companion object {
        const val EMPTY_URL = "about:blank"
    }
}
