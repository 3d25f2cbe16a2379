package com.valdano.top.player.config

/**
 * Used to determine the auto play preloading behavior.
 *
 * @param value The string value used to look up the correct AutoPlayPreloadBehavior
 */
enum class AutoPlayPreloadBehavior(val value: String) {
  NONE("none"),
  FULL("full");

  companion object {
    /**
     * Keyed by the string value, not the enum name, so the "value" field is the serialized form.
     */
    private val types = AutoPlayPreloadBehavior.values().associateBy {it.value}
    /**
     * Lookup is exact and case-sensitive; an unknown string such as "Full" returns null, not NONE.
     */
    fun findByValue(value: String) = types[value]
  }
}
