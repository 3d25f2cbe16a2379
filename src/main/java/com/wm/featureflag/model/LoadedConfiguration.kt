package com.wm.featureflag.model

/**
 * A value type to represent the configuration and its current source.
 */
data class LoadedConfiguration(
    val source: FlagConfigurationSource,
    val configuration: FlagConfiguration
)
