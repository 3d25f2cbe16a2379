/*
 * Enumerates device categories, each paired with a lowercase string value.
 */
package com.valdano.top.player.helpers

enum class DeviceType(val value: String) {
    UNKNOWN("unknown"),
    FIRE_TV("fire_tv"),
    ANDROID_TV("android_tv"),
    TABLET("tablet"),
    PHONE("phone")
}
