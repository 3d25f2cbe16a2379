/*
 * Holds an analytics event name with an optional data map and converts it to and from a bridge map
 * with the keys name and data.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class AuthAnalyticsEvent(
  override val name: String,
  override val data: Map<String, Any?>?
) : AuthAnalyticsEventRepresentable, BridgeSerializable {

  override fun serialized(): Map<String, Any?> {
    return mapOf("name" to name, "data" to data)
  }

  override fun toString(): String {
    return serialized().toString()
  }

  companion object : BridgeDeserializable<AuthAnalyticsEvent> {
    override fun deserialized(map: Map<String, Any?>?): AuthAnalyticsEvent? {
      map?.let {
        // A missing or non-string name rejects the map; a non-map data value just becomes null.
        val name = map["name"] as? String ?: return null
        return AuthAnalyticsEvent(name = name, data = it["data"] as? Map<String, Any?>)
      }
      return null
    }
  }
}
