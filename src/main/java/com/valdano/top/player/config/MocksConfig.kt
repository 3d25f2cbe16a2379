package com.valdano.top.player.config

import com.valdano.top.player.mocks.support.types.MocksTimedMetadataConfig
import com.valdano.top.std.blockcodable.BlockCodable

/**
 * Configuration for mocks
 */
data class MocksConfig(
    val timedMetadata: MocksTimedMetadataConfig
) : BlockCodable {
    /**
     * Converts the configuration to a map
     */
    fun toMap(): Map<String, Any?>{
        // The nested config is always written, since timedMetadata is non-null.
        return mapOf(
            "timedMetadata" to timedMetadata.toMap()
        )
    }

    companion object {
        /**
         * Create a [MocksConfig] from a map with proper type casting
         * @param data The raw map
         * @return A [MocksConfig] instance
         */
        fun fromMap(data: Map<*, *>): MocksConfig {
            // Extract the timed metadata map, falling back to an empty map
            @Suppress("UNCHECKED_CAST")
            val timedMetadataConfig = (data["timedMetadata"] as? Map<String, Any?>) ?: emptyMap()

            // Unlike the other fromMap functions, this one never returns null for a null input.
            return MocksConfig(
                timedMetadata = MocksTimedMetadataConfig.fromMap(timedMetadataConfig)
            )
        }
    }
}
