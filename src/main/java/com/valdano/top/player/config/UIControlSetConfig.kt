/*
 * Converts a player UI control-set configuration to and from a loosely typed string-keyed map.
 * Four named sets are stored under reserved keys, and any other string key is kept as a custom
 * set. Each set hands its own conversion to UISetConfig.toMap and UISetConfig.fromMap, and null
 * named sets are left out on output.
 */
package com.valdano.top.player.config

data class UIControlSetConfig(
    val default: UISetConfig? = null,
    val vod: UISetConfig? = null,
    val live: UISetConfig? = null,
    val liveNoDvr: UISetConfig? = null,
    val customSets: MutableMap<String, UISetConfig> = mutableMapOf()
) {
    enum class UIControlSetConfigKey(val value: String) {
        DEFAULT("default"),
        VOD("VOD"),
        LIVE("LIVE"),
        LIVE_NO_DVR("LIVE_NO_DVR")
    }

    fun toMap(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        // Custom sets go in first, so a named set written below replaces any custom entry that has
        // the same reserved key.
        map.putAll(customSets.mapValues { it.value.toMap() })
        default?.let { map[UIControlSetConfigKey.DEFAULT.value] = it.toMap() }
        vod?.let { map[UIControlSetConfigKey.VOD.value] = it.toMap() }
        live?.let { map[UIControlSetConfigKey.LIVE.value] = it.toMap() }
        liveNoDvr?.let { map[UIControlSetConfigKey.LIVE_NO_DVR.value] = it.toMap() }
        return map
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIControlSetConfig {
            val defaultData = data[UIControlSetConfigKey.DEFAULT.value] as? Map<*, *>
            val vodData = data[UIControlSetConfigKey.VOD.value] as? Map<*, *>
            val liveData = data[UIControlSetConfigKey.LIVE.value] as? Map<*, *>
            val liveNoDvrData = data[UIControlSetConfigKey.LIVE_NO_DVR.value] as? Map<*, *>
            
            // Reserved keys are excluded even when their value is not a map, so {"VOD": 5,
            // "kiosk": {}} yields vod = null and customSets holding only "kiosk".
            val customSets = data.entries
                .filter { (k, _) -> 
                    k != UIControlSetConfigKey.VOD.value &&
                    k != UIControlSetConfigKey.LIVE.value &&
                    k != UIControlSetConfigKey.LIVE_NO_DVR.value &&
                    k != UIControlSetConfigKey.DEFAULT.value
                }
                .mapNotNull { (k, v) -> 
                    val key = k as? String ?: return@mapNotNull null
                    val value = v as? Map<*, *> ?: return@mapNotNull null
                    key to UISetConfig.fromMap(value)
                }
                .toMap()
            
            return UIControlSetConfig(
                default = defaultData?.let { UISetConfig.fromMap(it) },
                vod = vodData?.let { UISetConfig.fromMap(it) },
                live = liveData?.let { UISetConfig.fromMap(it) },
                liveNoDvr = liveNoDvrData?.let { UISetConfig.fromMap(it) },
                customSets = customSets.toMutableMap()
            )
        }
    }
}
