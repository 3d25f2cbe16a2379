package com.bitmovin.player.integration.tub.reporting

import android.content.Context
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.event.TubBaseEventEmitter
import com.bitmovin.player.integration.tub.event.TubBaseEventListener
import com.bitmovin.player.integration.tub.reporting.categories.ConditionEvent
import com.bitmovin.player.integration.tub.reporting.categories.ConditionMonitor
import com.bitmovin.player.integration.tub.reporting.categories.Conditions
import com.bitmovin.player.integration.tub.reporting.categories.NetworkConditionMonitor

/**
 * The condition monitor class which keeps track of the playback conditions and tracks their changes.
 */
internal class PlaybackConditionsMonitor(context: Context, player: Tub) :
  TubBaseEventEmitter<ConditionsEvent>() {
  /**
   * One monitor per category; adding a category here is enough for it to be forwarded and listed
   * in conditions.
   */
  private val monitors: Map<Category, ConditionMonitor<*>> =
    mapOf(
      Category.Network to NetworkConditionMonitor(context, player),
    )

  init {
    // Every monitor's change is re-dispatched tagged with its category key, so listeners here need
    // not register on each monitor.
    monitors.forEach { (category, monitor) ->
      monitor.addEventListener(ConditionEvent.ChangedCondition::class.java) { event ->
        dispatch(
          ConditionsEvent.ChangedConditions(
            category,
            event.change,
            event.conditions.previous,
            event.conditions.current,
          ),
        )
      }
    }
  }

  /**
   * All conditions tracked by the monitor, sorted by their categories.
   */
  val conditions: Map<Category, Conditions<*>>
    get() = monitors.mapValues { it.value.conditions }

  /**
   * Registers a listener for the given event.
   *
   * @param eventClass The class of the event to register the listener to.
   * @param listener The listener to register for the given event.
   */
  fun <E : ConditionsEvent> addEventListener(
    eventClass: Class<E>,
    listener: TubBaseEventListener<E>,
  ) {
    // Listeners receive only events dispatched after they register; earlier changes are not
    // replayed.
    on(eventClass, listener)
  }

  /**
   * Removes the listener from the given event.
   *
   * @param eventClass The class of the event to remove the listener from.
   * @param listener The listener to remove for the given event.
   */
  fun <E : ConditionsEvent> removeEventListener(
    eventClass: Class<E>,
    listener: TubBaseEventListener<E>,
  ) {
    // Must be given the same listener instance passed to addEventListener.
    off(eventClass, listener)
  }
}
