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
         * Matching ignores case and needs the whole name to match, so "FireTV" maps to FIRE_TV.
         * Any other name, including an empty one, gives UNKNOWN rather than throwing.
         */
        fun ofValue(deviceName: String): HomeDeviceType {

            when {
                deviceName.toLowerCase() == "chromecast" -> return CHROMECAST
                deviceName.toLowerCase() == "firetv" -> return FIRE_TV
                deviceName.toLowerCase() == "samsungtv_tizen" -> return SAMSUNG_TIZEN
                // Kept apart from VIZIO: "vizio_smartcast" and "vizio" are separate exact names,
                // not a prefix match.
                deviceName.toLowerCase() == "vizio_smartcast" -> return VIZIO_SMARTCAST
                deviceName.toLowerCase() == "lg_webos" -> return LG_WEB_OS
                deviceName.toLowerCase() == "roku" -> return ROKU
                deviceName.toLowerCase() == "vizio" -> return VIZIO
                else -> return UNKNOWN
            }
        }
    }
}
