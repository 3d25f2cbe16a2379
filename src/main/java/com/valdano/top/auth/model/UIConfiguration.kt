/*
 * Bundles what the provider picker needs and moves it across the bridge as a map of four keys.
 * Each nested value goes through its own type's serialized or deserialized form. Reading back
 * fails as a whole only when a required part is missing or unreadable; the optional parts may come
 * back as null.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable
import com.valdano.top.auth.engine.events.SortedProviderListData

/**
 * What the provider picker shows: the brand's providers, their order, the provider the user signed in with last time
 * (if any) and the help page.
 */
data class UIConfiguration(
    val mvpdConfiguration: MvpdConfiguration,
    val rememberedProvider: Provider?,
    val sortedProviderListData: SortedProviderListData,
    val helpURL: String?
) : BridgeSerializable {
    override fun serialized(): Map<String, Any?> = mapOf(
        "mvpdConfiguration" to mvpdConfiguration.serialized(),
        "rememberedProvider" to rememberedProvider?.serialized(),
        "sortedProviderListData" to sortedProviderListData.serialized(),
        "helpURL" to helpURL
    )

    override fun toString(): String = serialized().toString()

    companion object : BridgeDeserializable<UIConfiguration> {
        /**
         * The mvpd configuration and the sorted provider lists are required.
         */
        @Suppress("UNCHECKED_CAST")
        override fun deserialized(map: Map<String, Any?>?): UIConfiguration? {
            if (map == null) return null
            // A value that is not a map is cast to null before MvpdConfiguration.deserialized sees
            // it, and a null result from that call makes the whole result null.
            val mvpdConfiguration = MvpdConfiguration.deserialized(map["mvpdConfiguration"] as? Map<String, Any?>) ?: return null
            val sortedProviderListData =
                SortedProviderListData.deserialized(map["sortedProviderListData"] as? Map<String, Any?>) ?: return null
            // rememberedProvider and helpURL are optional: the remembered provider is whatever
            // Provider.deserialized returns, null included, and a non-text helpURL becomes null.
            return UIConfiguration(
                mvpdConfiguration,
                Provider.deserialized(map["rememberedProvider"] as? Map<String, Any?>),
                sortedProviderListData,
                map["helpURL"] as? String
            )
        }
    }
}
