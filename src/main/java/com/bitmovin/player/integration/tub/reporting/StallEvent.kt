package com.bitmovin.player.integration.tub.reporting

import com.bitmovin.player.integration.tub.event.TubBaseEvent

/**
 * Event types emitted by the StallMonitor class.
 */
internal sealed interface StallEvent : TubBaseEvent {
  /**
   * Event dispatched when a seeking stall starts.
   */
  data object SeekStallStarted : StallEvent

  /**
   * Event dispatched when a seeking stall ends.
   */
  data object SeekStallEnded : StallEvent

  /**
   * Event dispatched when a stall starts.
   */
  data object StallStarted : StallEvent

  /**
   * Event dispatched when a stall ends.
   */
  data object StallEnded : StallEvent
}
