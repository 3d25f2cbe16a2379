/*
 * Groups the CCPA, GDPR and TVE sections with a media-session flag. Each section is parsed by its
 * own fromMap from the matching sub-map, which gets null when the key is missing or not a map.
 * toMap nests each non-null section's map under the same key, so the key names round-trip.
 */
package com.valdano.top.player.config

data class FeaturesConfig(
    val ccpa: CCPAConfig? = null,
    val gdpr: GDPRConfig? = null,
    val tve: TVEConfig? = null,
    val mediaSessionControls: Boolean? = null,
) {
    companion object {
        fun fromMap(data: Map<*, *>): FeaturesConfig {
            // Read but not passed on to the config
            val listenHDMIEvents = data["listenHDMIEvents"] as? Boolean
            return FeaturesConfig(
                ccpa = CCPAConfig.fromMap(data["ccpa"] as? Map<*, *>),
                gdpr = GDPRConfig.fromMap(data["gdpr"] as? Map<*, *>),
                tve = TVEConfig.fromMap(data["tve"] as? Map<*, *>),
                mediaSessionControls = data["mediaSessionControls"] as? Boolean,
            )
        }
    }

    /**
     * Only non-null sections and flags are written, so a section its own fromMap returned as null
     * disappears from the output.
     */
    fun toMap(): Map<String, Any> {
        return buildMap {
            ccpa?.let {
                put("ccpa", it.toMap())
            }

            gdpr?.let {
                put("gdpr", it.toMap())
            }

            tve?.let {
                put("tve", it.toMap())
            }

            mediaSessionControls?.let {
                put("mediaSessionControls", it)
            }
        }
    }
}
