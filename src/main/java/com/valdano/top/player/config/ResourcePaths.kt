/*
 * Holds three optional resource paths and converts them to and from a map with the same keys.
 */
package com.valdano.top.player.config

/**
 * The style sheet and script that the web UI page loads, and a style sheet that overrides its styles.
 */
data class ResourcePaths(
    val css: String? = null,
    val js: String? = null,
    val cssOverride: String? = null
) {
    /**
     * buildMap writes only the paths that are set, so ResourcePaths() gives an empty map.
     */
    fun toMap(): Map<String, Any> = buildMap {
        css?.let { put("css", it) }
        js?.let { put("js", it) }
        cssOverride?.let { put("cssOverride", it) }
    }

    companion object {
        /**
         * A missing path, or one that is not a string, becomes null.
         */
        fun fromMap(data: Map<*, *>) = ResourcePaths(
            css = data["css"] as? String,
            js = data["js"] as? String,
            cssOverride = data["cssOverride"] as? String
        )
    }
}
