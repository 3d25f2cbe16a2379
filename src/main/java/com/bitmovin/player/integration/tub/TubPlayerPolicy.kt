/*
 * Chooses seek targets for the wrapper from the ad timeline and from the breaks seen so far. An
 * AdBreakStarted listener records each started break's identifier. canSeekTo receives milliseconds
 * and compares them against break times in seconds. The listener stays attached until
 * removeEventListeners is called.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.PlayerPolicy

/**
 * The wrapper's ad policy (see TubAdPolicy): a break counts as watched once it has started. With [skipWatchedAds],
 * a seek into a watched break lands at its end; a seek that passes an unwatched break and lands [trapDuration]
 * seconds or more past it lands at the start of that break instead.
 */
internal class TubPlayerPolicy(private val tub: Tub) : PlayerPolicy() {
    var skipWatchedAds = false
    var trapDuration = 0
    /**
     * Identifiers of breaks that have started; this code only adds to it and never clears it.
     */
    private val watchedAdBreaks = mutableSetOf<String>()

    private val onAdBreakStarted = EventListener<PlayerEvent.AdBreakStarted> { event ->
        (event.adBreak as? AdBreak)?.let { watchedAdBreaks += it.identifier }
    }

    init {
        tub.addListener(PlayerEvent.AdBreakStarted::class.java, onAdBreakStarted)
    }

    override fun canSeekTo(position: Long, seekTarget: Long): Long {
        // Without a timeline, every seek goes ahead unchanged.
        val adBreaks = tub.adTimeline?.adBreaks ?: return seekTarget
        // Seek times arrive in milliseconds while break times are in seconds, so the target is
        // converted here once.
        val target = seekTarget / 1000.0
        if (skipWatchedAds) {
            // The break end is exclusive. Example: with a watched break from 60 s to 90 s, a seek
            // to 70000 ms returns 90000.
            adBreaks.firstOrNull { target >= it.absoluteStart && target < it.absoluteEnd && it.identifier in watchedAdBreaks }
                ?.let { return (it.absoluteEnd * 1000).toLong() }
        }
        // lastOrNull picks the latest unwatched break that starts after the current position and
        // ends at or before the target.
        val passed = adBreaks.lastOrNull {
            it.identifier !in watchedAdBreaks && it.absoluteStart * 1000 > position && it.absoluteEnd <= target
        }
        // Example with trapDuration 5: a seek from 10000 ms to 120000 ms past an unwatched 60–90 s
        // break gives 120 - 90 = 30 ≥ 5, so it returns 60000. With trapDuration 0, every passed
        // break traps the seek.
        return if (passed != null && target - passed.absoluteEnd >= trapDuration) (passed.absoluteStart * 1000).toLong() else seekTarget
    }

    fun removeEventListeners() {
        tub.removeListener(PlayerEvent.AdBreakStarted::class.java, onAdBreakStarted)
    }
}
