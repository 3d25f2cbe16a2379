/*
 * Records the player time whenever an ad break finishes and reports how much time has passed since
 * then, never less than zero.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.time.TimeService

/**
 * Remembers the content time at which the last ad break ended, so IMA can be told how much content
 * was played since.
 */
internal class AdManagerLoadPublisher(eventEmitter: DrmStore, private val timeService: TimeService) {
    var lastAdBreakEndTime: Double = 0.0
        private set

    init {
        eventEmitter.on(PlayerEvent.AdBreakFinished::class) { lastAdBreakEndTime = timeService.currentTime }
    }

    /**
     * For example, a break that ended at 30.0 with the time now 45.5 gives 15.5; after a seek back
     * to 20.0 it gives 0.0 rather than -10.0.
     */
    fun timeSinceLastAdBreak(): Double = (timeService.currentTime - lastAdBreakEndTime).coerceAtLeast(0.0)
}
