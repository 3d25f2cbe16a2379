/*
 * Holds one ad break and converts it to and from untyped string-keyed maps. fromMap builds a full
 * instance, updateFromPartialMap patches an existing one, and toMap writes it back. In maps,
 * positions are lowercase, such as "midroll", and they are uppercased before the enum lookup.
 */
package com.valdano.top.player.common.ads

import com.valdano.top.player.common.AdState
import com.valdano.top.player.common.model.UpdatableModelValue

data class AdBreak(
  var id: String? = null,
  var scheduleTime: Number? = null,
  var state: AdState? = null,
  var duration: Number? = null,
  var position: AdBreakPosition? = null,
  var ads: List<AdCreative>? = null,
) : UpdatableModelValue {

  /**
   * A field is overwritten only when its key is present with a non-null value, so absent keys keep
   * the current value. An "ads" entry that is not a List is ignored.
   */
  override fun updateFromPartialMap(data: Map<*, *>) = data.let {
    it["id"]?.let { value -> id = value as String }
    it["scheduleTime"]?.let { value -> scheduleTime = value as Number }
    it["state"]?.let { value -> state = AdState.findByValue(value as String) }
    it["duration"]?.let { value -> duration = value as Number }
    it["position"]?.let { value ->
      position = AdBreakPosition.valueOf((value as String).uppercase())
    }
    (it["ads"] as? List<*>)?.let { value ->
      ads = value.map { ad -> AdCreative.fromMap(ad as Map<*, *>) }
    }
    // Makes the expression body yield Unit instead of the last let's result.
    Unit
  }

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()

    id?.let { map["id"] = it }
    scheduleTime?.let { map["scheduleTime"] = it }
    state?.let { map["state"] = it.value }
    duration?.let { map["duration"] = it }
    ads?.let { map["ads"] = it.map { ad -> ad.toMap() } }
    position?.let { map["position"] = it.value.lowercase() }

    return map
  }

  companion object {
    /**
     * Every field except position is required: a missing value, or a state that resolves to null,
     * makes a cast throw. A missing position falls back to UNKNOWN.
     */
    fun fromMap(data: Map<*, *>) = AdBreak(
      id = data["id"] as String,
      scheduleTime = data["scheduleTime"] as Number,
      state = AdState.findByValue((data["state"] as String)) as AdState,
      duration = data["duration"] as Number,
      position = data["position"]?.let { AdBreakPosition.valueOf((it as String).uppercase()) }
        ?: AdBreakPosition.UNKNOWN,
      ads = (data["ads"] as List<Map<*, *>>).map { AdCreative.fromMap(it) }
    )
  }
}
