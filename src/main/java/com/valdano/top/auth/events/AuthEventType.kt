/*
 * Auth event kinds, each paired with the string name used to look it up.
 */
package com.valdano.top.auth.events

enum class AuthEventType(val value: String) {
    PRESENT_PICKER("presentPicker"),
    PRESENT_REGCODE("presentRegCode"),
    ANALYTICS_EVENT("analyticsEvent");

    companion object {
        /**
         * Matches value exactly and case-sensitively; a null or unknown string such as
         * "presentregcode" gives null.
         */
        fun getValue(value: String?): AuthEventType? {
            return when (value) {
                PRESENT_PICKER.value -> PRESENT_PICKER
                PRESENT_REGCODE.value -> PRESENT_REGCODE
                ANALYTICS_EVENT.value -> ANALYTICS_EVENT
                else -> null
            }
        }
    }
}
