/*
 * Carries one content entry as a player hook result and converts it to and from a map, nesting the
 * entry's own map under the "data" key.
 */
package com.valdano.top.player.hooks

import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.std.hook.events.HookEventResultParser

data class PlayerValidateContentResolutionHookResult(
    val data: ContentEntryData,
) : PlayerHookResult {
    enum class PlayerValidateContentResolutionHookResultKey(val value: String) {
        DATA("data"),
    }

    override fun toMap(): Map<String, Any> =
        mapOf(
            PlayerValidateContentResolutionHookResultKey.DATA.value to data.toMap(),
        )

    companion object : HookEventResultParser {
        // Yields null instead of throwing when "data" is absent or is not a map; otherwise the
        // entry is parsed from that nested map.
        override fun fromMap(data: Map<*, *>) =
            (
                    data[PlayerValidateContentResolutionHookResultKey.DATA.value] as? Map<*, *>
            )?.let {
                PlayerValidateContentResolutionHookResult(
                    data = ContentEntryData.fromMap(it),
                )
            }
    }
}
