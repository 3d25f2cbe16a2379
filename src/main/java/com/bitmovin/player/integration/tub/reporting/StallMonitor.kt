package com.bitmovin.player.integration.tub.reporting

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.integration.tub.BitLog
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.event.TubBaseEventEmitter
import com.bitmovin.player.integration.tub.event.TubBaseEventListener
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventListener
import java.util.Calendar
import kotlin.math.floor
import kotlin.math.roundToLong
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The stall monitor class.
 *
 * @param player The TUB player instance.
 */
@Suppress("TooManyFunctions")
internal class StallMonitor(player: Tub) : TubBaseEventEmitter<StallEvent>() {
  private var isSeeking: Boolean = false
  private var seekTime: Long = 0L
  /**
   * Polling job started on each seek or time shift; cancelled before a new one starts so only one
   * runs.
   */
  private var stallInterval: Job? = null
  /**
   * Milliseconds a seek may run before it counts as a stall.
   */
  private val threshold: Int = 4000
  private var isStalled: Boolean = false
  private var stalledTimeStart: Long = 0L
  var stallCount: StallCount = StallCount()
    private set
  var stalledTime: StalledTime = StalledTime()
    private set

  /**
   * Registers a listener for the given event.
   *
   * @param eventClass The class of the event to register the listener to.
   * @param listener The listener to register for the given event.
   */
  fun <E : StallEvent> addEventListener(
    eventClass: Class<E>,
    listener: TubBaseEventListener<E>,
  ) = on(eventClass, listener)

  /**
   * Removes the listener from the given event.
   *
   * @param eventClass The class of the event to remove the listener from.
   * @param listener The listener to remove for the given event.
   */
  fun <E : StallEvent> removeEventListener(
    eventClass: Class<E>,
    listener: TubBaseEventListener<E>,
  ) = off(eventClass, listener)

  /**
   * Called once a second while seeking; a stall is counted only once, because isStalled blocks
   * repeats until stopChecking clears it.
   */
  internal fun checkIfStalled() {
    val currentTime = Calendar.getInstance().time.time

    // Still inside the 4000 ms window: only logs the seconds left, e.g. seek at 10000 and now
    // 11600 logs 2.
    if (currentTime < seekTime + threshold) {
      BitLog.d("[checkIfStalled] stalled in: ${((seekTime + threshold - currentTime) * 0.001).roundToLong()}")
    } else if (!isStalled) {
      isStalled = true
      stalledTimeStart = currentTime
      stallCount = stallCount.copy(seeking = stallCount.seeking + 1)
      dispatch(StallEvent.SeekStallStarted)
      // Polling stops once the stall is recorded; stopChecking later closes the stall.
      stallInterval?.cancel()
      stallInterval = null
    }
  }

  @Suppress("FunctionOnlyReturningConstant")
  private val startChecking: (Event) -> Unit = {
    BitLog.d("[startChecking] starting interval...")
    isSeeking = true
    seekTime = Calendar.getInstance().time.time
    stallInterval?.cancel()

    stallInterval =
      GlobalScope.launch {
        // Loops until the job is cancelled; delay also returns early on cancellation.
        while (isActive) {
          delay(1.seconds)
          checkIfStalled()
        }
      }
  }

  /**
   * Seeked carries no player event, so a fresh PlayerEvent.Seeked is passed just to fit
   * stopChecking's signature.
   */
  private val onSeeked = TubEventListener<TubEvent.Seeked> { stopChecking(PlayerEvent.Seeked()) }

  @Suppress("FunctionOnlyReturningConstant")
  private val stopChecking: (Event) -> Unit = {
    BitLog.d("[stopChecking] clearing interval...")

    if (isStalled) {
      // Stall time is added only if a stall was open, so a seek that finished under the threshold
      // adds nothing.
      isStalled = false
      val currentTime = Calendar.getInstance().time.time
      stalledTime =
        if (isSeeking) {
          // A stall that began during a seek is added to seeking time, not player time.
          stalledTime.copy(seeking = stalledTime.seeking + (currentTime - stalledTimeStart))
        } else {
          stalledTime.copy(player = stalledTime.player + (currentTime - stalledTimeStart))
            .let {
              val factor = 4
              // estimatedStallCount is set to four times the player time just added; e.g. 500 ms
              // added gives 2000.
              val seekingDiff = floor(it.total - stalledTime.total) * factor
              it.copy(estimatedStallCount = seekingDiff)
            }
        }
      stalledTimeStart = 0L
      // SeekStallEnded is sent even when the closed stall came from onStallStarted while not
      // seeking.
      dispatch(StallEvent.SeekStallEnded)
    }

    isSeeking = false
    stallInterval?.cancel()
    stallInterval = null
    seekTime = 0L
  }

  /**
   * Starts timing a player stall; the time is added to player time in onStallEnded.
   */
  private val onStallStarted: (PlayerEvent.StallStarted) -> Unit = {
    BitLog.d("[onStallStarted] starting tracking time...")
    stalledTimeStart = Calendar.getInstance().time.time
    isStalled = true
    stallCount = stallCount.copy(player = stallCount.player + 1)
    dispatch(StallEvent.StallStarted)
  }

  /**
   * Adds time since stalledTimeStart; nothing is added if no stall start is open, in which case
   * stalledTimeStart is 0.
   */
  private val onStallEnded: (Event) -> Unit = {
    BitLog.d("[onStallEnded] ending tracking time...")
    val currentTime = Calendar.getInstance().time.time
    val elapsed = if (stalledTimeStart == 0L) 0L else currentTime - stalledTimeStart
    stalledTime = stalledTime.copy(player = stalledTime.player + elapsed)
      .let {
        val factor = 4
        val seekingDiff = floor(it.total - stalledTime.total) * factor
        it.copy(estimatedStallCount = seekingDiff)
      }
    stalledTimeStart = 0L
    isStalled = false
    dispatch(StallEvent.StallEnded)
  }

  /**
   * Clears counters on each source load; the running polling job is cancelled and dropped.
   */
  private val reset: (Event) -> Unit = {
    BitLog.d("[reset]")
    seekTime = 0L
    isStalled = false
    stallInterval?.cancel()
    stallInterval = null
    stalledTimeStart = 0L
    stalledTime = StalledTime()
    stallCount = StallCount()
  }

  // Registered after the handler properties above so that they are initialized
  init {
    // These listeners register in init placed after the handler properties so none is still null
    // when wired.
    player.addListener(PlayerEvent.Seek::class.java, EventListener { startChecking(it) })
    player.addListener(PlayerEvent.TimeShift::class.java, EventListener { startChecking(it) })
    player.addListener(TubEvent.Seeked::class.java, onSeeked)
    player.addListener(PlayerEvent.TimeShifted::class.java, EventListener { stopChecking(it) })
    player.addListener(SourceEvent.Loaded::class.java, EventListener { reset(it) })
    player.addListener(SourceEvent.Unloaded::class.java, EventListener { stopChecking(it) })
    player.addListener(PlayerEvent.Destroy::class.java, EventListener { stopChecking(it) })
    player.addListener(PlayerEvent.StallStarted::class.java, EventListener { onStallStarted(it) })
    player.addListener(PlayerEvent.StallEnded::class.java, EventListener { onStallEnded(it) })
  }

  /**
   * Is the player currently seeking?
   *
   * @return `true` if the player is currently seeking, `false` otherwise.
   */
  fun isSeeking(): Boolean = isSeeking
}
