/*
 * Carries optional metadata from a platform-metadata hook and converts it to and from a
 * string-keyed map under the "metadata" key.
 */
package com.valdano.top.player.hooks

import com.valdano.top.std.hook.events.HookEventResultParser
import java.util.LinkedHashMap

data class PlayerAddPlatformMetadataHookResult (
  val metadata: Map<String, Any>?
) : PlayerHookResult {

  companion object : HookEventResultParser {

    override fun fromMap(data: Map<*, *>): PlayerAddPlatformMetadataHookResult {
      return PlayerAddPlatformMetadataHookResult(
        metadata = data[PlayerAddPlatformMetadataHookResultKey.METADATA.value] as? Map<String, Any>,
      )
    }

  }

  override fun toMap(): Map<String, Any> {
    return LinkedHashMap<String, Any>().apply {
      // Null metadata is left out of the map, so fromMap on the result gives back null.
      metadata?.let { put(PlayerAddPlatformMetadataHookResultKey.METADATA.value, it) }
    }
  }

  enum class PlayerAddPlatformMetadataHookResultKey(val value : String) {
    METADATA("metadata"),
  }


}
