package com.valdano.top.player.config

data class MediaJSONProviderConfig(
    val host: String? = null,
    val mediaTypes: List<String>? = null,
    val platform: String? = null
) {
    /**
     * Only non-null fields become entries, so a default config yields an empty map and fromMap
     * reads missing keys back as null.
     */
    fun toMap(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            host?.let { this["host"] = it }
            mediaTypes?.let { this["mediaTypes"] = it }
            platform?.let { this["platform"] = it }
        }
    }

    companion object {
        /**
         * Create a [MediaJSONProviderConfig] from a map with proper type casting
         * @param data The raw map
         * @return A [MediaJSONProviderConfig] instance, or null if [data] is null
         */
        fun fromMap(data: Map<*, *>?): MediaJSONProviderConfig? {
            // A wrong-typed value becomes null rather than throwing.
            return data?.let {
                // The list cast checks only that the value is a List; its element types are not
                // verified here.
                @Suppress("UNCHECKED_CAST")
                MediaJSONProviderConfig(
                    host = it["host"] as? String,
                    mediaTypes = it["mediaTypes"] as? List<String>,
                    platform = it["platform"] as? String
                )
            }
        }
    }
}
