/*
 * Converts companion ad settings to and from a string-keyed map, with toMap and fromMap sharing
 * the key strings in AdCompanionConfigKeys so that a round trip keeps each field. Null fields are
 * left out of the map, and each container is converted through AdCompanionContainer's own toMap
 * and fromMap.
 */
package com.valdano.top.player.config

data class AdCompanionConfig(
    val containers: List<AdCompanionContainer>? = null,
    val clearOnAdFinished: Boolean? = null
) {
    enum class AdCompanionConfigKeys(val value: String) {
        CONTAINERS("containers"),
        CLEAR_AD_ON_FINISHED("clearOnAdFinished")
    }

    fun toMap(): MutableMap<String, Any> {
        val data = mutableMapOf<String, Any>()
        containers?.let { data[AdCompanionConfigKeys.CONTAINERS.value] = it.map { container -> container.toMap() } }
        clearOnAdFinished?.let { data[AdCompanionConfigKeys.CLEAR_AD_ON_FINISHED.value] = it }
        return data
    }

    // Static method to create AdCompanionConfig from a map
    companion object {
        fun fromMap(data: Map<*, *>): AdCompanionConfig {
            // The safe cast checks only that the value is a List, because of type erasure; any
            // other value gives null containers.
            val containers = (data[AdCompanionConfigKeys.CONTAINERS.value] as? List<Map<*, *>>)?.map { containerMap ->
                AdCompanionContainer.fromMap(containerMap)
            }
            // A missing or non-Boolean value becomes null, and toMap then leaves the key out
            // again.
            val clearOnAdFinished = data[AdCompanionConfigKeys.CLEAR_AD_ON_FINISHED.value] as? Boolean
            return AdCompanionConfig(containers, clearOnAdFinished)
        }
    }
}
