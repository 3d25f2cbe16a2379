/*
 * Turns each player time update into ad progress callbacks and one-shot quartile callbacks for
 * whatever listeners the provider returns at that moment. It keeps a reported flag per quartile,
 * so a quartile fires once per crossing and can fire again after playback drops back below it.
 */
package com.bitmovin.player.core.adplayer

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.advertising.AdPlaybackListener

/**
 * Tracks the playback progress of the current ad and notifies ad playback listeners about
 * reached quartiles.
 */
internal class AdQuartileTracker(
    private val listenersProvider: () -> Iterable<AdPlaybackListener>,
    private val currentTimeProvider: () -> Number,
    private val durationProvider: () -> Number,
) : EventListener<PlayerEvent.TimeChanged> {
    private val reportedQuartiles = mutableMapOf(
        AdQuartile.FirstQuartile to false,
        AdQuartile.MidPoint to false,
        AdQuartile.ThirdQuartile to false,
    )

    private fun notifyQuartile(quartile: AdQuartile): Unit = listenersProvider().forEach { it.onQuartile(quartile) }

    @Synchronized
    override fun onEvent(event: PlayerEvent.TimeChanged) {
        // Progress goes out before the zero-duration check, so listeners get it even when
        // quartiles cannot be computed.
        listenersProvider().forEach { it.onProgressWithDuration(currentTimeProvider().toDouble(), durationProvider().toDouble()) }

        val duration = durationProvider().toDouble()
        if (duration == 0.0) {
            return
        }

        reportedQuartiles.forEach { (quartile, reported) ->
            val threshold = quartile.percentage
            val isBelowThreshold = event.time / duration < threshold
            if (isBelowThreshold) {
                // Clearing the flag lets this quartile be reported again once the time rises past
                // its threshold after falling back below it.
                reportedQuartiles[quartile] = false
                return@forEach
            }

            if (reported == true) {
                return@forEach
            }

            reportedQuartiles[quartile] = true
            notifyQuartile(quartile)
        }
    }
}
