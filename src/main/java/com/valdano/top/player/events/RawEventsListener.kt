package com.valdano.top.player.events

/**
 * Gets the event map as given, without any typed parsing.
 */
interface RawEventsListener : PlayerListener {
  /**
   * Called when a raw event is emitted.
   * 
   * @param data The raw event data
   */
  fun onRawEvent(data: Map<String, Any?>)
}
