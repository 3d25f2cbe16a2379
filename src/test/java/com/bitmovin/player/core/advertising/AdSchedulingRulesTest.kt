/*
 * Checks ad scheduling at three levels. AdOffsetUtils turns a position string into seconds,
 * AdPositionUtils decides when preload and playback are due, and DefaultAdScheduler drives both
 * from the playhead. The scheduler test replaces the ad loader, the ad player and the time source
 * with recording objects. It then moves the playhead in PlaybackSession and idles the main looper
 * so that posted work runs before each check.
 */
package com.bitmovin.player.core.advertising

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventDispatcher
import com.bitmovin.player.core.playback.PlaybackState
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.time.TimeService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdSchedulingRulesTest {

    /**
     * Only the position string and preloadOffset vary between items.
     */
    private fun item(position: String, preloadOffset: Double = 0.0) =
        AdItem(position, arrayOf(AdSource(AdSourceType.Bitmovin, "http://127.0.0.1/vast.xml")), preloadOffset)

    @Test
    fun positionsResolveAgainstTheDuration() {
        // pre resolves to 0 and post to the duration. A percentage scales the duration, so 25% of
        // 100.0 is 25.0.
        assertEquals(0.0, AdOffsetUtils.calculateOffset(item("pre"), 100.0)!!, 0.0)
        assertEquals(100.0, AdOffsetUtils.calculateOffset(item("post"), 100.0)!!, 0.0)
        assertEquals(25.0, AdOffsetUtils.calculateOffset(item("25%"), 100.0)!!, 0.0)
        // A timestamp needs no duration: 1 hour, 2 minutes and 3.5 seconds give 3600 + 120 + 3.5 =
        // 3723.5.
        assertEquals(3723.5, AdOffsetUtils.calculateOffset(item("1:02:03.5"), null)!!, 0.0)
        // post without a known duration and an unrecognised word such as soon both yield null
        // rather than a number.
        assertNull(AdOffsetUtils.calculateOffset(item("post"), null))
        assertNull(AdOffsetUtils.calculateOffset(item("soon"), 100.0))
    }

    @Test
    fun preloadStartsEarlyAndPlayStartsAtThePosition() {
        // Position 30 with preloadOffset 5.0 makes preload due from 30 - 5 = 25.0 and playback due
        // once the playhead passes 30.
        val state = AdItemState(item("30", preloadOffset = 5.0), AdSource2.Bitmovin)
        // 24.9 is before 25.0 so preload is not yet due, while 25.0 itself already counts.
        assertTrue(!AdPositionUtils.isPreloadDue(state, 24.9, 60.0))
        assertTrue(AdPositionUtils.isPreloadDue(state, 25.0, 60.0))
        assertTrue(!AdPositionUtils.isPositionReached(state, 29.9, 60.0))
        assertTrue(AdPositionUtils.isPositionReached(state, 31.0, 60.0))
    }

    @Test
    fun schedulerLoadsPlaysAndDropsFailedAds() {
        val store = PlaybackSession()
        val events = PlayerEventDispatcher(Handler(Looper.getMainLooper()))
        val scheduled = mutableListOf<Int>()
        events.on(PlayerEvent.AdScheduled::class) { scheduled += it.numberOfAds }
        val loaded = mutableListOf<AdItemState>()
        val played = mutableListOf<AdItemState>()
        // The loader only records which items the scheduler asked it to load through play.
        val loader = object : AdController {
            override fun play(adItemState: AdItemState) { loaded += adItemState }
            override fun release() {}
            override fun setErrorListener(errorListener: AdErrorListener?) {}
            override fun start() {}
        }
        val player = object : AdPlaybackController {
            override fun isAd() = false
            override fun pause() {}
            override fun play() {}
            override fun playAd(adItemState: AdItemState) { played += adItemState }
            override fun release() {}
            override fun skip() {}
        }
        // currentTime reads the playhead the test writes into the store, so setting playheadTime
        // is how time advances here.
        val time = object : TimeService {
            override val currentTime get() = store.playbackState.playheadTime.value
            override val duration = 60.0
        }
        val scheduler = DefaultAdScheduler(store, events, ScopeProvider.create(), PlayerConfig(), time, loader, player, null)
        val good = AdItemState(item("10", preloadOffset = 5.0), AdSource2.Bitmovin)
        val failing = AdItemState(item("12", preloadOffset = 5.0), AdSource2.Bitmovin)
        scheduler.scheduleAd(good)
        scheduler.scheduleAd(failing)
        store.playbackState.playbackState.value = PlaybackState.Playing

        // At 4.0 neither preload window is open, since 10 - 5 = 5.0 and 12 - 5 = 7.0, so nothing
        // loads.
        store.playbackState.playheadTime.value = 4.0
        ShadowLooper.idleMainLooper()
        assertTrue(loaded.isEmpty())

        // At 8.0 both windows are open, and the items load in the order they were scheduled.
        store.playbackState.playheadTime.value = 8.0
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(good, failing), loaded)

        // The second item is marked ERROR before the playhead passes 12. At 13.0 only good, due at
        // 10, is played, and the failed item is dropped.
        failing.setStatus(AdLoadState.ERROR)
        store.playbackState.playheadTime.value = 13.0
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(good), played)
        // AdScheduled fired once per scheduleAd, carrying the running count 1 and then 2.
        assertEquals(listOf(1, 2), scheduled)
        scheduler.release()
    }
}
