/*
 * Maps target app type strings to enum constants, each constant keeping its string form.
 */
package tv.belsario.config.api

enum class TargetAppType(val value: String) {
    UNKNOWN("unknown"),
    RECEIVER_WITH_APPLETS("receiver_with_applets");

    companion object {
        /**
         * Matching is exact and case-sensitive, so any other string, such as "Unknown", falls back
         * to UNKNOWN.
         */
        fun getValue(targetAppType: String): TargetAppType {
            return when (targetAppType) {
                UNKNOWN.value -> { UNKNOWN }
                RECEIVER_WITH_APPLETS.value -> { RECEIVER_WITH_APPLETS }
                else -> { UNKNOWN }
            }
        }
    }
}
