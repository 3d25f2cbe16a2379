/*
 * Converts GDPR settings to and from string-keyed maps. toMap leaves out null fields, stores the
 * framework version by its value, and nests the overrides as their own map. fromMap does the
 * reverse and returns null for a null map.
 */
package com.valdano.top.player.config

import com.valdano.top.player.utils.TCFVersion
import com.valdano.top.player.utils.TCF_VERSION_DEFAULT

/**
 * GDPR configuration.
 */
data class GDPRConfig(
  val enabled: Boolean? = null,
  val consentFrameworkVersion: TCFVersion? = null,
  val consentDataOverrides: GDPRConsentDataOverridesConfig? = null
) {
  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    this.enabled?.let {
      map["enabled"] = it
    }
    this.consentFrameworkVersion?.let {
      map["consentFrameworkVersion"] = it.value
    }
    this.consentDataOverrides?.let {
      map["consentDataOverrides"] = it.toMap()
    }
    return map

  }

  companion object {
    fun fromMap(data: Map<*, *>?): GDPRConfig? =
      data?.let {
        // An absent or non-string version entry is looked up as TCF_VERSION_DEFAULT's value
        // instead, so parsing a map always asks findByValue for some version.
        GDPRConfig(
          enabled = data["enabled"] as? Boolean,
          consentFrameworkVersion = TCFVersion.findByValue(data["consentFrameworkVersion"] as? String ?: TCF_VERSION_DEFAULT.value),
          consentDataOverrides = GDPRConsentDataOverridesConfig.fromMap(data["consentDataOverrides"] as? Map<*, *>)
        )
      }
  }
}
