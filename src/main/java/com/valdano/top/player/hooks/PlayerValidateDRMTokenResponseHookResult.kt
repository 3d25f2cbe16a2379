/*
 * Pairs an optional player error with DRM token response data as a hook result. toMap nests both
 * as maps and maps "error" to null when no error is set, which is why its map type allows null
 * values.
 */
package com.valdano.top.player.hooks

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.hook.events.HookEventResult
import com.valdano.top.std.hook.events.HookEventResultParser

data class PlayerValidateDRMTokenResponseHookResult(
    var error: PlayerError?,
    val data: PlayerValidateDRMTokenResponseHookData,
) : PlayerHookResult {
    override fun toMap(): Map<String, Any?> =
        mapOf(
            "error" to error?.toMap(),
            "data" to data.toMap(),
        )

    companion object : HookEventResultParser {
        // Returns null unless "data" holds a map; an absent or non-map "error" entry reaches
        // PlayerError.fromMap as null.
        override fun fromMap(data: Map<*, *>) =
            (
                    data["data"] as? Map<*, *>
            )?.let {
                PlayerValidateDRMTokenResponseHookResult(
                    error =
                        PlayerError.fromMap(
                            data["error"] as? Map<*, *>,
                        ),
                    data =
                        PlayerValidateDRMTokenResponseHookData.fromMap(
                            it,
                        ),
                )
            }
    }
}
