/*
 * Names the player lifecycle events and maps their strings back to constants, returning null for
 * unknown ones.
 */
package com.valdano.top.player.lifecycle

enum class PlayerLifecycleEvent(val value: String) {
  Playback("playback"),
  FocusLost("focusLost"),
  Background("background"),
  Unload("unload");

  companion object {
    private val types =
      PlayerLifecycleEvent.values().associateBy { it.value }

    fun findByValue(value: String) = types[value]
  }
}
