/*
 * Carries an ad break's id, timing and position, without state or ads, using the same map
 * round-trip as AdBreak: toMap leaves out null fields, and fromMap requires id, scheduleTime and
 * duration.
 */
package com.valdano.top.player.common.ads

data class AdBreakMetadata(
  val id: String? = null,
  val scheduleTime: Number? = null,
  val duration: Number? = null,
  var position: AdBreakPosition? = null
) {

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()

    id?.let { map["id"] = it }
    scheduleTime?.let { map["scheduleTime"] = it }
    duration?.let { map["duration"] = it }
    position?.let { map["position"] = it.value.lowercase() }

    return map
  }

  companion object {
    /**
     * A missing position becomes UNKNOWN, while an unrecognised position string makes valueOf
     * throw.
     */
    fun fromMap(data: Map<*, *>) = AdBreakMetadata(
      id = data["id"] as String,
      scheduleTime = data["scheduleTime"] as Number,
      duration = data["duration"] as Number,
      position = data["position"]?.let { AdBreakPosition.valueOf((it as String).uppercase()) }
        ?: AdBreakPosition.UNKNOWN
    )
  }
}
