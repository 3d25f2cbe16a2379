/*
 * Carries an optionally refreshed access token and its type from an auth-refresh hook. The
 * companion parses these from a map, and toMap writes them back under the same keys.
 */
package com.valdano.top.player.hooks

import com.valdano.top.player.auth.AuthTokenType
import com.valdano.top.std.hook.events.HookEventResultParser
import java.util.LinkedHashMap

data class PlayerAuthRefreshHookResult (
  val accessTokenType: AuthTokenType?,
  val accessToken: String?
) : PlayerHookResult {

  companion object : HookEventResultParser {

    override fun fromMap(data: Map<*, *>): PlayerAuthRefreshHookResult {
      return PlayerAuthRefreshHookResult(
        accessToken = data[PlayerAuthRefreshHookResultKey.ACCESS_TOKEN.value] as? String,
        accessTokenType = (data[PlayerAuthRefreshHookResultKey.ACCESS_TOKEN_TYPE.value] as? String)?.let {
          AuthTokenType.findByValue(it)
        },
      )
    }

  }

  override fun toMap(): Map<String, Any> {
    return LinkedHashMap<String, Any>().apply {
      // Null fields are left out of the map, so a round trip through fromMap keeps them null.
      accessToken?.let { put(PlayerAuthRefreshHookResultKey.ACCESS_TOKEN.value, it) }
      accessTokenType?.let { put(PlayerAuthRefreshHookResultKey.ACCESS_TOKEN_TYPE.value, it.value) }
    }
  }

  enum class PlayerAuthRefreshHookResultKey(val value : String) {
    ACCESS_TOKEN_TYPE("accessTokenType"),
    ACCESS_TOKEN("accessToken"),
  }

}
