/*
 * Converts monitor settings between typed configs and a string-keyed map with one nested map per
 * monitor. toMap stores each set monitor's own toMap output under its key, and fromMap reads the
 * same five keys back into each monitor config's fromMap.
 */
package com.valdano.top.player.config

/**
 * Configuration for monitors
 */
data class MonitorsConfig(
    val concurrency: ConcurrencyMonitorConfig? = null,
    val liveAdSession: LiveAdSessionMonitorConfig? = null,
    val contentStall: ContentStallMonitorConfig? = null,
    val prune: PruneMonitorConfig? = null,
    val adStartDetection: AdStartDetectionMonitorConfig? = null,
) {
    /**
     * Converts the configuration to a map
     */
    fun toMap(): Map<String, Any?> {
        // Unset monitors get no key at all, so a config with none set yields an empty map rather
        // than null entries.
        return mutableMapOf<String, Any?>().also { map ->
            concurrency?.let { map["concurrency"] = it.toMap() }
            liveAdSession?.let { map["liveAdSession"] = it.toMap() }
            contentStall?.let { map["contentStall"] = it.toMap() }
            prune?.let { map["prune"] = it.toMap() }
            adStartDetection?.let { map["adStartDetection"] = it.toMap() }
        }
    }

    companion object {
        /**
         * Create a [MonitorsConfig] from a map with proper type casting
         * @param data The raw map
         * @return A [MonitorsConfig] instance
         */
        fun fromMap(data: Map<*, *>): MonitorsConfig {
            // The as? cast yields null when the key is missing or its value isn't a map; key and
            // value types go unchecked.
            @Suppress("UNCHECKED_CAST")
            val concurrency = data["concurrency"] as? Map<String, Any?>

            @Suppress("UNCHECKED_CAST")
            val liveAdSession = data["liveAdSession"] as? Map<String, Any?>

            @Suppress("UNCHECKED_CAST")
            val contentStall = data["contentStall"] as? Map<String, Any?>

            @Suppress("UNCHECKED_CAST")
            val prune = data["prune"] as? Map<String, Any?>

            @Suppress("UNCHECKED_CAST")
            val adStartDetection = data["adStartDetection"] as? Map<String, Any?>

            // Each nested map, possibly null, is passed on unchanged, so each monitor config's
            // fromMap decides what a null map becomes.
            return MonitorsConfig(
                concurrency = ConcurrencyMonitorConfig.fromMap(concurrency),
                liveAdSession = LiveAdSessionMonitorConfig.fromMap(liveAdSession),
                contentStall = ContentStallMonitorConfig.fromMap(contentStall),
                prune = PruneMonitorConfig.fromMap(prune),
                adStartDetection = AdStartDetectionMonitorConfig.fromMap(adStartDetection),
            )
        }
    }
}
