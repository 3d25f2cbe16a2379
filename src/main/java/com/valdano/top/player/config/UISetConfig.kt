/*
 * Converts one UI set, made of two name lists and an optional order, to and from a map, and leaves
 * null fields out on output.
 */
package com.valdano.top.player.config

data class UISetConfig(
    val controls: List<String>? = null,
    val slates: List<String>? = null,
    val order: UIControlOrderConfig? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        controls?.let { map["controls"] = it }
        slates?.let { map["slates"] = it }
        order?.let { map["order"] = it.toMap() }
        return map
    }

    companion object {
        fun fromMap(data: Map<*, *>): UISetConfig {
            // A missing key or a value that is not a List gives null, and the order entry is
            // parsed only when it is a map.
            val controls = data["controls"] as? List<String>
            val slates = data["slates"] as? List<String>
            val orderData = data["order"] as? Map<*, *>
            
            return UISetConfig(
                controls = controls,
                slates = slates,
                order = orderData?.let { UIControlOrderConfig.fromMap(it) }
            )
        }
    }
}
