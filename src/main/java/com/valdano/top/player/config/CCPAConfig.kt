/*
 * Holds two optional CCPA flags and converts them to and from a map keyed "enabled" and
 * "doNotSell".
 */
package com.valdano.top.player.config

data class CCPAConfig(
  val enabled: Boolean? = null,
  val doNotSell: Boolean? = null,
) {
  companion object {
    fun fromMap(data: Map<*, *>?): CCPAConfig? {
      if (data == null) {
        return null
      }
      // A missing or non-Boolean entry becomes null instead of failing.
      val enabled = data["enabled"] as? Boolean
      val doNotSell = data["doNotSell"] as? Boolean
      return CCPAConfig(
        enabled = enabled,
        doNotSell = doNotSell,
      )
    }
  }

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    // Null flags are left out, so the map round-trips through fromMap.
    enabled?.let { map["enabled"] = it }
    doNotSell?.let { map["doNotSell"] = it }
    return map
  }
}
