package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result class for UI Message events
 * Handles both MessageFromUI and MessageToUI events
 */
data class UIMessageResult(
  val name: String,
  val payload: Map<String, Any?>
) : BaseEventResult<PlayerEventType>() {

  companion object {
    /**
     * A missing or non-String name becomes the literal "Deserialization Error", and a missing
     * payload becomes an empty map, so this never throws on bad input.
     */
    fun fromMap(data: Map<*, *>): UIMessageResult {
      return UIMessageResult(
        name = data["name"] as? String ?: "Deserialization Error",
        payload = data["payload"] as? Map<String, Any?> ?: emptyMap()
      )
    }
  }
}
