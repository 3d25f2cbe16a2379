/*
 * Gathers ad settings (profile, key-value pairs, a click-through switch, companion config and
 * branelioEnabled) and converts them to and from a map keyed by AdsKey values. The enabled flag
 * sits outside the primary constructor, so it is excluded from the data class's equals, hashCode,
 * copy and toString. fromMap goes through the private constructor so that the map's enabled value
 * is kept, and toMap writes it back out.
 */
package com.valdano.top.player.config

// Data class for AdsConfig
data class AdsConfig(
    val profile: String? = null,
    val kvps: Map<String, String>? = null,
    val disableAdClickThrough: Boolean? = null,
    val companions: AdCompanionConfig? = null,
    val branelioEnabled: Boolean? = null
) {
    /**
     * The primary constructor leaves this null, and it is a public var that can be changed later.
     */
    var enabled: Boolean? = null

    /**
     * The profile is set to an empty string rather than null, so toMap writes a profile entry
     * along with enabled; for example, disabled = true gives enabled = false.
     */
    constructor(disabled: Boolean) : this("") {
        this.enabled = !disabled
    }

    // Sets enabled, which is not part of the primary constructor
    private constructor(
        enabled: Boolean?,
        profile: String?,
        kvps: Map<String, String>?,
        disableAdClickThrough: Boolean?,
        companions: AdCompanionConfig?,
        branelioEnabled: Boolean?
    ) : this(profile, kvps, disableAdClickThrough, companions, branelioEnabled) {
        this.enabled = enabled
    }

    enum class AdsKey(val value: String) {
        PROFILE("profile"),
        ENABLED("enabled"),
        KVPS("kvps"),
        DISABLE_AD_CLICKTHROUGH("disableAdClickThrough"),
        COMPANIONS("companions"),
        BRANELIO_ENABLED("branelioEnabled");
    }

    fun toMap(): Map<String, Any> {
        val data = mutableMapOf<String, Any>()
        profile?.let { data[AdsKey.PROFILE.value] = it }
        enabled?.let { data[AdsKey.ENABLED.value] = it }
        kvps?.let { data[AdsKey.KVPS.value] = it }
        disableAdClickThrough?.let { data[AdsKey.DISABLE_AD_CLICKTHROUGH.value] = it }
        // Companions are stored as a nested map, which matches what fromMap expects under the same
        // key.
        companions?.let { data[AdsKey.COMPANIONS.value] = it.toMap() }
        branelioEnabled?.let { data[AdsKey.BRANELIO_ENABLED.value] = it }
        return data
    }

    // Static method to create AdsConfig from a map
    companion object {
        fun fromMap(data: Map<*, *>): AdsConfig {
            // Passing enabled as a named argument makes this call resolve to the private
            // constructor.
            return AdsConfig(
                profile = data[AdsKey.PROFILE.value] as? String,
                enabled = data[AdsKey.ENABLED.value] as? Boolean,
                branelioEnabled = data[AdsKey.BRANELIO_ENABLED.value] as? Boolean,
                kvps = data[AdsKey.KVPS.value] as? Map<String, String>,
                disableAdClickThrough = data[AdsKey.DISABLE_AD_CLICKTHROUGH.value] as? Boolean,
                companions = (data[AdsKey.COMPANIONS.value] as? Map<*, *>)?.let { AdCompanionConfig.fromMap(it) }
            )
        }
    }
}
