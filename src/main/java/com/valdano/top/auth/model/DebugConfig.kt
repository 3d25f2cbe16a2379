package com.valdano.top.auth.model

data class DebugConfig(
    var enabled: Boolean? = null,
    var logging: DebugLogConfig? = null
) {

    companion object {
        /**
         * Convert a map of parameters into a debug config.
         * @param data The map of parameters.
         * @return The debug config.
         */
        fun fromMap(data: Map<*, *>): DebugConfig {
            // A missing or non-boolean "enabled" becomes false, so fromMap always sets it, unlike
            // the null default of the constructor.
            val enabled = data["enabled"] as? Boolean ?: false
            val logging = data["logging"]?.let {
                // Throws if "logging" is present but not a map.
                DebugLogConfig.fromMap(it as MutableMap<Any, Any>)
            }
            return DebugConfig(enabled, logging)
        }
    }

    /**
     * Convert the debug config to a map of parameters.
     * @return The debug config as a map.
     */
    fun toMap(): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        // Null fields are left out of the map rather than written as null, so the result holds
        // only set values.
        this.enabled?.let {
            params["enabled"] = it
        }
        this.logging?.let {
            params["logging"] = it.toMap()
        }
        return params
    }
}
