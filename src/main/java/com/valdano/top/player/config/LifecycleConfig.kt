/*
 * Carries the player's lifecycle settings and converts them to and from a string-keyed map. toMap
 * stores actions by their value and skips nulls, and fromMap looks actions up again through
 * findByValue.
 */
package com.valdano.top.player.config

import com.valdano.top.player.lifecycle.PlayerLifecycleAction

/**
 * Lifecycle configuration.
 */
data class LifecycleConfig(
  val persistence: Boolean? = null,
  val focusLost: PlayerLifecycleAction? = null,
  val background: PlayerLifecycleAction? = null
) {

  /**
   * Declared outside the primary constructor, so data-class equals, hashCode, copy and toString
   * ignore it, and copy() leaves it null.
   */
  var enabled: Boolean? = null

  /**
   * Lets fromMap set enabled together with the other three fields.
   */
  private constructor(enabled: Boolean?, persistence: Boolean?, focusLost: PlayerLifecycleAction?, background: PlayerLifecycleAction?): this(persistence, focusLost, background) {
    this.enabled = enabled
  }

  /**
   * Inverts the flag, so LifecycleConfig(true) gives enabled = false with all other fields null.
   */
  constructor(disabled: Boolean): this() {
    this.enabled = disabled.not()
  }

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    this.enabled?.let {
      map["enabled"] = it
    }
    this.persistence?.let {
      map["persistence"] = it
    }
    this.focusLost?.let {
      map["focusLost"] = it.value
    }
    this.background?.let {
      map["background"] = it.value
    }
    return map
  }

  companion object {
    /**
     * Non-string action entries become null without calling findByValue.
     */
    fun fromMap(data: Map<*, *>?): LifecycleConfig? =
      data?.let {
        LifecycleConfig(
          enabled = data["enabled"] as? Boolean,
          persistence = data["persistence"] as? Boolean,
          focusLost = (data["focusLost"] as? String)?.let { PlayerLifecycleAction.findByValue(it) },
          background = (data["background"] as? String)?.let { PlayerLifecycleAction.findByValue(it) }
        )
      }
  }

}
