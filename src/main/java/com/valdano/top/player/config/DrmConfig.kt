/*
 * Holds DRM settings: Widevine details, a header flag, and an enabled flag. Because enabled is
 * declared outside the primary constructor, it is left out of the data-class equals, hashCode,
 * copy and toString.
 */
package com.valdano.top.player.config

data class DrmConfig(
    val widevine: WidevineDRMConfig? = null,
    val setHeaders: Boolean? = null
) {
    companion object {
        fun fromMap(data: Map<*, *>): DrmConfig {
            return DrmConfig(
                enabled = data["enabled"] as? Boolean,
                widevine = WidevineDRMConfig.fromMap(data["widevine"] as? Map<*, *>),
                setHeaders = data["setHeaders"] as? Boolean,
            )
        }
    }

    /**
     * A mutable value set only through the secondary constructors or by assignment.
     */
    var enabled: Boolean? = null

    /**
     * Passing disabled = true gives enabled = false, with the other fields null.
     */
    constructor(disabled: Boolean): this() {
        this.enabled = !disabled
    }

    /**
     * Lets fromMap keep enabled as null when the key is missing or not a Boolean.
     */
    private constructor(enabled: Boolean?, widevine: WidevineDRMConfig?, setHeaders: Boolean?): this(widevine, setHeaders) {
        this.enabled = enabled
    }

    /**
     * Null fields are omitted rather than written as null.
     */
    fun toMap(): Map<String, Any?> {
        return buildMap {
            enabled?.let {
                put("enabled", it)
            }

            widevine?.let {
                put("widevine", it.toMap())
            }

            setHeaders?.let {
                put("setHeaders", it)
            }
        }
    }
}
