/*
 * Names the two places caption settings can come from, each with its string value.
 */
package com.valdano.top.player.captions

/**
 * Where caption settings come from: the user's choice in the player or the system's captioning
 * preferences.
 */
enum class CCSettingsSource(val value: String) {
    USER("user"),
    SYSTEM("system")
}
