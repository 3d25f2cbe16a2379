/*
 * Holds optional analytics settings for several tracking providers and converts them to and from a
 * string-keyed map. toMap writes only the fields that are set, and puts each provider's own toMap
 * output under its ConfigKey value. fromMap reads the same keys back and passes each nested map to
 * that provider's fromMap.
 */
package com.valdano.top.player.config

data class AnalyticsConfig(
    val comscoreConfig: ComscoreAnalyticsConfig? = null,
    val convivaConfig: ConvivaAnalyticsConfig? = null,
    val openMeasurementConfig: OpenMeasurementConfig? = null,
    val muxConfig: MuxConfig? = null,
    val enabled: Boolean? = null,
    val suppressAdAnalytics: Boolean? = null
) {

    /**
     * Disables all the analytic tracking
     */
    constructor(disabled: Boolean): this(enabled = !disabled)

    /**
     * Each value is the map key that both toMap and fromMap use, so changing one changes the map
     * format in both directions.
     */
    enum class ConfigKey(val value: String) {
        ENABLED("enabled"),
        SUPPRESS_ANALYTICS("suppressAdAnalytics"),
        COMSCORE_CONFIG("comscore"),
        CONVIVA_CONFIG("conviva"),
        OPEN_MEASUREMENT_CONFIG("openMeasurement"),
        MUX_CONFIG("mux")
    }

    /**
     * A null field leaves its key out of the map, so AnalyticsConfig(disabled = true) gives only
     * {"enabled": false}.
     */
    fun toMap(): Map<String, Any?> {
        return buildMap {
            enabled?.let { put(ConfigKey.ENABLED.value, it) }
            suppressAdAnalytics?.let { put(ConfigKey.SUPPRESS_ANALYTICS.value, it) }
            convivaConfig?.let { put(ConfigKey.CONVIVA_CONFIG.value, it.toMap()) }
            comscoreConfig?.let { put(ConfigKey.COMSCORE_CONFIG.value, it.toMap()) }
            openMeasurementConfig?.let { put(ConfigKey.OPEN_MEASUREMENT_CONFIG.value, it.toMap()) }
            muxConfig?.let { put(ConfigKey.MUX_CONFIG.value, it.toMap()) }
        }
    }

    companion object {
        fun fromMap(data: Map<*, *>): AnalyticsConfig {
            // The safe casts turn a missing key, or a value of the wrong type such as the string
            // "true", into null instead of throwing.
            val enabled = data[ConfigKey.ENABLED.value] as? Boolean
            val suppressAdAnalytics = data[ConfigKey.SUPPRESS_ANALYTICS.value] as? Boolean
            val convivaConfigMap = data[ConfigKey.CONVIVA_CONFIG.value] as? Map<*, *>
            val comscoreConfigMap = data[ConfigKey.COMSCORE_CONFIG.value] as? Map<*, *>
            val openMeasurementConfigMap = data[ConfigKey.OPEN_MEASUREMENT_CONFIG.value] as? Map<*, *>
            val muxConfigMap = data[ConfigKey.MUX_CONFIG.value] as? Map<*, *>

            // A provider config is built only when its entry is a map; otherwise that field stays
            // null.
            val conviva = convivaConfigMap?.let { ConvivaAnalyticsConfig.fromMap(it) }
            val comscore = comscoreConfigMap?.let { ComscoreAnalyticsConfig.fromMap(it) }
            val openMeasurement = openMeasurementConfigMap?.let { OpenMeasurementConfig.fromMap(it) }
            val mux = muxConfigMap?.let { MuxConfig.fromMap(it) }
            return AnalyticsConfig(
                comscoreConfig = comscore,
                convivaConfig = conviva,
                openMeasurementConfig = openMeasurement,
                muxConfig = mux,
                enabled = enabled,
                suppressAdAnalytics = suppressAdAnalytics
            )
        }
    }
}
