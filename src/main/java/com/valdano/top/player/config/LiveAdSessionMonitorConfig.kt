/*
 * Holds the enabled flag and timeout for the live ad session monitor and maps them to and from a
 * string-keyed map, skipping nulls.
 */
package com.valdano.top.player.config

data class LiveAdSessionMonitorConfig(
  val enabled: Boolean? = null,
  val timeout: Number? = null
) {
  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    this.enabled?.let {
      map["enabled"] = it
    }
    this.timeout?.let {
      // The timeout is stored as the Number it came in as, with no unit or type conversion.
      map["timeout"] = it
    }
    return map
  }

  companion object {
    fun fromMap(data: Map<*, *>?): LiveAdSessionMonitorConfig? =
      data?.let {
        LiveAdSessionMonitorConfig(
          enabled = data["enabled"] as? Boolean,
          timeout = data["timeout"] as? Number
        )
      }
  }
}
