/*
 * Holds the debug settings read from a loosely typed map and writes them back to one. fromMap
 * hands the whole map to DebugLogConfig.fromMap, so the same "enabled" key feeds both the debug
 * flag and the logging flag, while toMap nests logging under "logging".
 */
package com.valdano.top.player.config

import com.valdano.top.std.blockcodable.BlockCodable

data class DebugConfig(
    val enabled: Boolean? = null,
    val logging: DebugLogConfig? = null,
    val enableMocks: Boolean? = null,
): BlockCodable {
    companion object {
        /**
         * A missing or non-Boolean flag becomes false rather than null, so a parsed config always
         * writes both flags back in toMap.
         */
        fun fromMap(data: Map<*, *>): DebugConfig {
            return DebugConfig(
                enabled = data["enabled"] as? Boolean ?: false,
                logging = DebugLogConfig.fromMap(data),
                enableMocks = data["enableMocks"] as? Boolean ?: false
            )
        }
    }

    /**
     * Only non-null fields become entries.
     */
    fun toMap(): Map<String, Any> {
        return buildMap {
            enabled?.let {
                put("enabled", it)
            }

            enableMocks?.let {
                put("enableMocks", it)
            }

            logging?.let {
                put("logging", it.toMap())
            }
        }
    }
}
