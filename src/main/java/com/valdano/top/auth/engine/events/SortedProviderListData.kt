/*
 * Holds three ordered lists of provider ids and converts them to and from the string-keyed maps
 * used by the bridge, with serialized and deserialized sharing the same three key names.
 */
package com.valdano.top.auth.engine.events

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class SortedProviderListData(
	val enabledProviderIds : ArrayList<String>,
	val visibleProviderIds : ArrayList<String>,
	val primaryProviderIds : ArrayList<String>,
	) : BridgeSerializable {

	override fun serialized(): Map<String, Any> {
		return mapOf(
			"enabledProviderIds" to enabledProviderIds,
			"visibleProviderIds" to visibleProviderIds,
			"primaryProviderIds" to primaryProviderIds,
		)
	}

	companion object : BridgeDeserializable<SortedProviderListData> {
		override fun deserialized(map: Map<String, Any?>?): SortedProviderListData? {

			map?.let {
				// A null map returns null, but a missing key or a value that is not a list throws
				// a cast exception here; the element types of each list are not checked.
				val enabledProviderIds = it["enabledProviderIds"] as ArrayList<String>
				val visibleProviderIds = it["visibleProviderIds"] as ArrayList<String>
				val primaryProviderIds = it["primaryProviderIds"] as ArrayList<String>

				return SortedProviderListData(enabledProviderIds,visibleProviderIds,primaryProviderIds)
			}

			return null
		}
	}
}
