/*
 * Pairs the picker's brand with its providers, serialized and read as nested maps.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * The brand that the picker signs in to, and the providers it offers.
 */
data class MvpdConfiguration(val brand: String, val mvpd: List<Provider>) : BridgeSerializable {
    /**
     * Each provider is sent as its own serialized map.
     */
    override fun serialized(): Map<String, Any?> = mapOf("brand" to brand, "mvpd" to mvpd.map { it.serialized() })

    override fun toString(): String = serialized().toString()

    companion object : BridgeDeserializable<MvpdConfiguration> {
        /**
         * The brand is required; providers that are not maps are left out.
         */
        override fun deserialized(map: Map<String, Any?>?): MvpdConfiguration? {
            if (map == null) return null
            val brand = map["brand"] as? String ?: return null
            // A missing mvpd gives an empty list. For example, [map, "x", unreadable map] keeps
            // only the first, since mapNotNull drops the entries that fail.
            val mvpd = (map["mvpd"] as? List<*>).orEmpty().mapNotNull {
                @Suppress("UNCHECKED_CAST")
                Provider.deserialized(it as? Map<String, Any?>)
            }
            return MvpdConfiguration(brand, mvpd)
        }
    }
}
