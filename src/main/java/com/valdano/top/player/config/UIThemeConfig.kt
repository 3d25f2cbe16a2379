/*
 * Converts the theme accent color to and from a map under the accentColor key, and leaves the key
 * out when the color is null.
 */
package com.valdano.top.player.config

data class UIThemeConfig(
    val accentColor: String?
) {
    enum class UIThemeConfigKey(val value: String) {
        ACCENT_COLOR("accentColor")
    }

    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        accentColor?.let { map[UIThemeConfigKey.ACCENT_COLOR.value] = it }
        return map
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIThemeConfig {
            // A non-string value reads as null.
            val accentColor = data[UIThemeConfigKey.ACCENT_COLOR.value] as? String
            return UIThemeConfig(accentColor = accentColor)
        }
    }
}
