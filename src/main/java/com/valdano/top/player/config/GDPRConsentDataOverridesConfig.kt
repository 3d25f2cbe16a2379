/*
 * Holds an optional consent string and subject flag, and maps them to and from the map that
 * GDPRConfig nests under consentDataOverrides.
 */
package com.valdano.top.player.config

/**
 * GDPR overrides configuration
 */
data class GDPRConsentDataOverridesConfig(
  val consentString: String? = null,
  val subjectToGDPR: String? = null,
) {
  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    consentString?.let { map["consentString"] = it }
    subjectToGDPR?.let { map["subjectToGDPR"] = it }
    return map
  }

  companion object {
    /**
     * Absent or non-string entries become null, and toMap then drops them.
     */
    fun fromMap(data: Map<*, *>?): GDPRConsentDataOverridesConfig? =
      data?.let {
        GDPRConsentDataOverridesConfig(
          consentString = data["consentString"] as? String,
          subjectToGDPR = data["subjectToGDPR"] as? String
        )
      }
  }
}
