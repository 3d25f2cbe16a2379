/*
 * Lets callbacks register to hear about the main content; AdsController keeps them as a set and
 * starts them when the content finishes.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.core.advertising.AdPlaybackListener

/**
 * Tells IMA's callbacks about the main content, such as its end.
 */
internal interface ImaMainContentObserver {
    fun addCallback(callback: AdPlaybackListener)
    fun removeCallback(callback: AdPlaybackListener)
}
