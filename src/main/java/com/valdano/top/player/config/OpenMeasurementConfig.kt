package com.valdano.top.player.config

data class OpenMeasurementConfig(
    /**
     * @param enabled (optional) A boolean flag to enable or disable OMSDK.
     */
    val enabled: Boolean? = null,
    /**
     * @param friendlyObstructions (optional) A list of [PlayerFriendlyObstruction] instances describing
     * elements that are considered "friendly" and do not obstruct the viewability of the SDK player.
     */
    val friendlyObstructions: List<PlayerFriendlyObstruction>? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        // Keys whose value is null are omitted rather than written as null.
        enabled?.let { put(OpenMeasurementConfigKeys.ENABLED.value, enabled) }
        friendlyObstructions?.let { put(OpenMeasurementConfigKeys.FRIENDLY_OBSTRUCTIONS.value, friendlyObstructions.map { it.toMap() }) }
    }

    enum class OpenMeasurementConfigKeys(val value: String) {
        ENABLED("enabled"),
        FRIENDLY_OBSTRUCTIONS("friendlyObstructions"),
    }

    companion object {
        fun fromMap(data: Map<*, *>): OpenMeasurementConfig {
            // An absent or non-Boolean value becomes false, so a config built here never has a
            // null enabled.
            val enabled = data[OpenMeasurementConfigKeys.ENABLED.value] as? Boolean ?: false
            val friendlyObstructions =
                (data[OpenMeasurementConfigKeys.FRIENDLY_OBSTRUCTIONS.value] as? List<*>)?.map {
                    // Every list element must be a Map. A null or other element makes this cast
                    // throw.
                    PlayerFriendlyObstruction.fromMap(it as Map<*, *>)
                }
            return OpenMeasurementConfig(enabled = enabled, friendlyObstructions = friendlyObstructions)
        }
    }
}
