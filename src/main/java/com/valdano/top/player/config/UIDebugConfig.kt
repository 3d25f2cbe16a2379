/*
 * Maps the debug flag that keeps the control bar from hiding to and from a string-keyed map, and
 * writes the key only when the flag is set.
 */
package com.valdano.top.player.config

data class UIDebugConfig(
    val disableControlBarHiding: Boolean? = null
) {
    enum class UIDebugConfigKey(val value: String) {
        DISABLE_CONTROL_BAR_HIDING("disableControlBarHiding")
    }

    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        disableControlBarHiding?.let { map[UIDebugConfigKey.DISABLE_CONTROL_BAR_HIDING.value] = it }
        return map
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIDebugConfig {
            // Any non-Boolean value, such as the string "true", reads as null.
            val disableControlBarHiding = when (val value = data[UIDebugConfigKey.DISABLE_CONTROL_BAR_HIDING.value]) {
                is Boolean -> value
                else -> null
            }
            return UIDebugConfig(disableControlBarHiding = disableControlBarHiding)
        }
    }
}
