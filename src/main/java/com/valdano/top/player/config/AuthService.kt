package com.valdano.top.player.config

import com.valdano.top.player.auth.AuthCdnTokenType

data class AuthService(
  val type: AuthCdnTokenType? = null,
  /**
   * Url of the service used to authenticate Video
   */
  val serviceUrl: String? = null,
  val prefix: String? = null,
  /**
   * App Id required by the authentication server.
   */
  val appId: String? = null,
) {

  companion object {
    fun fromMap(data: Map<*, *>): AuthService {
      // A non-string value is treated as an empty string before the lookup.
      val type = data[AuthServiceKey.TYPE.value]
        .let { if (it is String) it else null }
        .orEmpty().let { AuthCdnTokenType.findByValue(it) }
      // These fields become null when a key is missing or is not a string, unlike the type lookup above,
      // which falls back to an empty string.
      val authUrl = data[AuthServiceKey.SERVICE_URL.value] as? String
      val prefix = data[AuthServiceKey.PREFIX.value] as? String
      val appId = data[AuthServiceKey.APP_ID.value]  as? String
      return AuthService(
        type = type,
        serviceUrl = authUrl,
        prefix = prefix,
        appId = appId,
      )
    }
  }

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    // Null fields are left out, so a field that fails the lookup drops its key here.
    type?.let { map[AuthServiceKey.TYPE.value] = it.value }
    serviceUrl?.let { map[AuthServiceKey.SERVICE_URL.value] = it }
    prefix?.let { map[AuthServiceKey.PREFIX.value] = it }
    appId?.let { map[AuthServiceKey.APP_ID.value] = it }

    return map
  }

  enum class AuthServiceKey(val value: String) {
    TYPE("type"),
    SERVICE_URL("serviceUrl"),
    PREFIX("prefix"),
    APP_ID("appId");
  }
}
