package com.bitmovin.player.integration.tub.reporting

import com.bitmovin.player.integration.tub.event.TubBaseEvent
import com.bitmovin.player.integration.tub.reporting.categories.ChangeOption
import com.bitmovin.player.integration.tub.reporting.categories.Condition

/**
 * Events emitted by PlaybackConditionsMonitor; each one names the category whose monitor reported
 * the change.
 */
interface ConditionsEvent : TubBaseEvent {
  /**
   * Payload object of the "ChangedConditions" event which gets passed to listeners registered with
   * `PlaybackConditionsMonitor.addEventListener`.
   *
   * @param category The category of the changed condition.
   * @param change The type of the condition change.
   * @param from The condition before it changed.
   * @param to The condition after it changed.
   */
  data class ChangedConditions(
    val category: Category,
    val change: ChangeOption,
    val from: Condition?,
    val to: Condition?,
  ) : ConditionsEvent
}
