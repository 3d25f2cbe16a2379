package com.valdano.top.player.config

data class CaptionsConfig(
  val maxCues: Number? = null,

  /**
   * Determines if the player should attempt to use the devices closed caption settings when rendering captions.
   *
   * @param nativeRendering True attempts to use the device settings
   */
  val nativeRendering: Boolean? = null,
) {
  companion object {
    private const val MAX_CUES = "maxCues"
    private const val NATIVE_RENDERING = "nativeRendering"

    fun fromMap(data: Map<*, *>): CaptionsConfig {
      // Any numeric type is accepted as it is, with no conversion or range check.
      val maxCues = data[MAX_CUES] as? Number
      val nativeRendering = data[NATIVE_RENDERING] as? Boolean

      return CaptionsConfig(maxCues, nativeRendering)
    }
  }

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    // Null fields are left out; the same constants are used for reading and writing, so both
    // directions use matching keys.
    maxCues?.let { map[MAX_CUES] = it }
    nativeRendering?.let { map[NATIVE_RENDERING] = it }
    return map
  }
}
