/*
 * Callback invoked when a companion ad is clicked, given its click-through URL.
 */
package com.bitmovin.player.integration.tub

interface CompanionAdListener {
    fun onCompanionAdClicked(clickThroughUrl: String)
}
