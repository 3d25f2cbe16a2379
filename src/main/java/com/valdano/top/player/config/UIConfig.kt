/*
 * Holds the player UI settings and converts them to and from string-keyed maps, using the
 * UIConfigKey strings as keys in both directions. fromMap reads each key with a lenient cast, so a
 * missing or wrongly typed value becomes null, and hands nested maps to the matching nested
 * config's fromMap. toMap walks the same fields back out, skipping nulls and turning nested
 * configs into maps.
 */
package com.valdano.top.player.config

data class UIConfig(
    val enabled: Boolean = true,
    val activeControlSet: String? = null,
    val components: UIControlConfig? = null,
    val inactivityThreshold: Number? = null,
    val liveThreshold: Number? = null,
    val maxSpeed: Number? = 3,
    val posterImage: String? = null,
    val sets: UIControlSetConfig? = null,
    val theme: UIThemeConfig? = null,
    val metadata: Map<String, Any>? = null,
    val debug: UIDebugConfig? = null,
    val resourcePaths: ResourcePaths? = null,
    val style: UIStyleConfig? = null
) {
    /**
     * Key strings shared by fromMap and toMap; renaming one changes the map format both ways.
     */
    enum class UIConfigKey(val value: String) {
        ENABLED("enabled"),
        ACTIVE_CONTROL_SET("activeControlSet"),
        COMPONENTS("components"),
        INACTIVITY_THRESHOLD("inactivityThreshold"),
        LIVE_THRESHOLD("liveThreshold"),
        MAX_SPEED("maxSpeed"),
        POSTER_IMAGE("posterImage"),
        SETS("sets"),
        THEME("theme"),
        METADATA("metadata"),
        DEBUG("debug"),
        RESOURCE_PATHS("resourcePaths"),
        STYLE("style")
    }

    companion object {
        /**
         * Needed for the metadata cast, which is unchecked: only the map itself is tested, not its
         * key and value types.
         */
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>): UIConfig {
            // Unlike the constructor, an absent or non-numeric maxSpeed gives null here rather
            // than 3; enabled still falls back to true.
            return UIConfig(
                enabled = data[UIConfigKey.ENABLED.value] as? Boolean ?: true,
                activeControlSet = data[UIConfigKey.ACTIVE_CONTROL_SET.value] as? String,
                components = (data[UIConfigKey.COMPONENTS.value] as? Map<*, *>)?.let { UIControlConfig.fromMap(it) },
                inactivityThreshold = data[UIConfigKey.INACTIVITY_THRESHOLD.value] as? Number,
                liveThreshold = data[UIConfigKey.LIVE_THRESHOLD.value] as? Number,
                maxSpeed = data[UIConfigKey.MAX_SPEED.value] as? Number,
                posterImage = data[UIConfigKey.POSTER_IMAGE.value] as? String,
                sets = (data[UIConfigKey.SETS.value] as? Map<*, *>)?.let { UIControlSetConfig.fromMap(it) },
                theme = (data[UIConfigKey.THEME.value] as? Map<*, *>)?.let { UIThemeConfig.fromMap(it) },
                metadata = data[UIConfigKey.METADATA.value] as? MutableMap<String, Any>,
                debug = (data[UIConfigKey.DEBUG.value] as? Map<*, *>)?.let { UIDebugConfig.fromMap(it) },
                resourcePaths = (data[UIConfigKey.RESOURCE_PATHS.value] as? Map<*, *>)?.let { ResourcePaths.fromMap(it) },
                style = (data[UIConfigKey.STYLE.value] as? Map<*, *>)?.let { UIStyleConfig.fromMap(it) }
            )
        }
    }

    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        
        // Always written, since enabled is non-null, so even an all-default config yields a
        // one-entry map.
        map[UIConfigKey.ENABLED.value] = enabled
        activeControlSet?.let { map[UIConfigKey.ACTIVE_CONTROL_SET.value] = it }
        components?.let { map[UIConfigKey.COMPONENTS.value] = it.toMap() }
        inactivityThreshold?.let { map[UIConfigKey.INACTIVITY_THRESHOLD.value] = it }
        liveThreshold?.let { map[UIConfigKey.LIVE_THRESHOLD.value] = it }
        maxSpeed?.let { map[UIConfigKey.MAX_SPEED.value] = it }
        posterImage?.let { map[UIConfigKey.POSTER_IMAGE.value] = it }
        sets?.let { map[UIConfigKey.SETS.value] = it.toMap() }
        theme?.let { map[UIConfigKey.THEME.value] = it.toMap() }
        // Writes a copy of metadata via toMap rather than the stored map object.
        metadata?.let { map[UIConfigKey.METADATA.value] = it.toMap() }
        debug?.let { map[UIConfigKey.DEBUG.value] = it.toMap() }
        resourcePaths?.let { map[UIConfigKey.RESOURCE_PATHS.value] = it.toMap() }
        style?.let { map[UIConfigKey.STYLE.value] = it.toMap() }
        
        return map
    }
}
