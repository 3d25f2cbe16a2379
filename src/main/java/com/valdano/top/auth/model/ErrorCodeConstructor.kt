/*
 * Builds error codes from four parts, crosses the bridge as a string map and rebuilds from one.
 * construct joins the parts' string values, and serialized gives each part's value under its own
 * key.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class ErrorCodeConstructor(val category: Category, val platform: Platform, val domain: Domain, val code: ErrorNumeral): BridgeSerializable {

  companion object : BridgeDeserializable<ErrorCodeConstructor> {
    override fun deserialized(map: Map<String, Any?>?): ErrorCodeConstructor? {
      // Domain falls back to UNKNOWN and code to UNSPECIFIED when their entries are missing or not
      // strings.
      if (map == null) return null
      val category = Category.getValue(map["category"] as? String)
      val platform = Platform.getValue(map["platform"] as? String)
      val domain = Domain.getValue(map["domain"] as? String)
      val code = ErrorNumeral.getValue(map["code"] as? String)
      return ErrorCodeConstructor(category, platform, domain, code)
    }
  }

  /**
   * "code" holds the string value of the ErrorNumeral.
   */
  override fun serialized(): Map<String, Any> = mapOf(
    "category" to category.value,
    "platform" to platform.value,
    "domain" to domain.value,
    "code" to code.value
  )

  override fun toString(): String {
    return serialized().toString()
  }

  fun construct(): String {
    // Concatenates with no separators, so an ADOBE domain with code 0202 ends the result in
    // AE0202.
    return category.value + platform.value + domain.value + code.value
  }
}
