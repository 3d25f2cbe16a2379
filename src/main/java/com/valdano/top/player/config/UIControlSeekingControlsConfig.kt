/*
 * Wraps a single seek-speed flag and converts it to and from a map under the key given by the
 * enum.
 */
package com.valdano.top.player.config

data class UIControlSeekingControlsConfig(
    val showSeekSpeed: Boolean? = false
) {
    enum class UIControlSeekingControlsConfigKey(val value: String) {
        SHOW_SEEK_SPEED("showSeekSpeed")
    }

    fun toMap(): Map<String, Any> {
        return LinkedHashMap<String, Any>().apply {
            showSeekSpeed?.let {
                put(UIControlSeekingControlsConfigKey.SHOW_SEEK_SPEED.value, it)
            }
        }
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIControlSeekingControlsConfig {
            // A missing key passes null explicitly, overriding the false default, so
            // fromMap(emptyMap()).toMap() is empty while UIControlSeekingControlsConfig().toMap()
            // holds false.
            return UIControlSeekingControlsConfig(
                showSeekSpeed = data[UIControlSeekingControlsConfigKey.SHOW_SEEK_SPEED.value] as? Boolean
            )
        }
    }
}
