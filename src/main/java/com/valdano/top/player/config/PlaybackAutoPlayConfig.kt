/*
 * Converts the auto-play preload setting to and from a string-keyed map under the single
 * preloadBehavior key.
 */
package com.valdano.top.player.config

data class PlaybackAutoPlayConfig(
  val preloadBehavior: AutoPlayPreloadBehavior? = null
) {

  fun toMap(): Map<String, Any> {
    val map = linkedMapOf<String, Any>()
    // A null behavior leaves the key out, giving an empty map.
    preloadBehavior?.let { map[PlaybackAutoPlayConfigKey.PRELOAD_BEHAVIOR.value] = it.value }
    return map
  }

  companion object {
    fun fromMap(data: Map<*, *>): PlaybackAutoPlayConfig {
      // Strings matching no value, such as a wrong case, also give null, so an unrecognised value
      // is dropped rather than rejected.
      val preloadBehavior = data[PlaybackAutoPlayConfigKey.PRELOAD_BEHAVIOR.value].let {
        //a missing or non-string value becomes an empty string, which matches no behavior
        val value = it as? String ?: ""
        AutoPlayPreloadBehavior.findByValue(value)
      }
      return PlaybackAutoPlayConfig(preloadBehavior)
    }
  }

  enum class PlaybackAutoPlayConfigKey(val value: String) {
    PRELOAD_BEHAVIOR("preloadBehavior");
  }

}
