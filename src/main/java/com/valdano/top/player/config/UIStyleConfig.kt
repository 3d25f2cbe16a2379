/*
 * Reads and writes the bottom padding style value through a map, keeps whatever Number type was
 * given, and omits the key when it is null.
 */
package com.valdano.top.player.config

data class UIStyleConfig(
    val paddingBottom: Number?
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        paddingBottom?.let { map["paddingBottom"] = it }
        return map
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIStyleConfig {
            // Non-numeric values become null.
            val paddingBottom = when (val value = data["paddingBottom"]) {
                is Number -> value
                else -> null
            }
            return UIStyleConfig(paddingBottom = paddingBottom)
        }
    }
}
