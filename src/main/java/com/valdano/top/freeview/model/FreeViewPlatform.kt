/*
 * Assigns each platform a two-digit string code, used as the platform part of FreeViewError's
 * composite code.
 */
package com.valdano.top.freeview.model

enum class FreeViewPlatform(val value: String) {
    Unknown("00"),
    Web("01"),
    IOS("02"),
    Android("03"),
    ReactNative("04");

    companion object {
        /**
         * Codes must match exactly, so "3" does not resolve to Android; only "03" does.
         */
        fun getValue(value: String?): FreeViewPlatform? {
            return when (value) {
                Unknown.value -> Unknown
                Web.value -> Web
                IOS.value -> IOS
                Android.value -> Android
                ReactNative.value -> ReactNative
                else -> null
            }
        }
    }
}
