/*
 * Kinds of device a discovery source can report, with UNKNOWN as the fallback for any name that is
 * not recognised.
 */
package tv.belsario.homeos.discovery

enum class HomeDeviceType {
    CHROMECAST,
    ROKU,
    FIRE_TV,
    SAMSUNG_TIZEN,
    LG_WEB_OS,
    VIZIO,
    VIZIO_SMARTCAST,
    UNKNOWN;

    companion object {

        /**
         * Maps a name to a type by exact match after lowercasing: "FireTV" gives FIRE_TV, while
         * "fire_tv" or an empty string gives UNKNOWN.
         */
        fun ofValue(deviceName: String): HomeDeviceType {

            when {
                deviceName.lowercase() == "chromecast" -> return CHROMECAST
                deviceName.lowercase() == "firetv" -> return FIRE_TV
                deviceName.lowercase() == "samsungtv_tizen" -> return SAMSUNG_TIZEN
                deviceName.lowercase() == "vizio_smartcast" -> return VIZIO_SMARTCAST
                deviceName.lowercase() == "lg_webos" -> return LG_WEB_OS
                deviceName.lowercase() == "roku" -> return ROKU
                deviceName.lowercase() == "vizio" -> return VIZIO
                else -> return UNKNOWN
            }
        }
    }
}
