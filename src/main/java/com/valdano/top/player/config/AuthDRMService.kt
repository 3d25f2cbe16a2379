package com.valdano.top.player.config

import com.valdano.top.player.auth.AuthDrmTokenType

// `type` is resolved from its string value with `findByValue`.

data class AuthDRMService(
  val type: AuthDrmTokenType? = null,
  /**
   * Url of the service used to authenticate Video
   */
  val serviceUrl: String? = null,
  /**
   * App Id required by the authentication server.
   */
  val appId: String? = null,
  /**
   * If true, the player will set the headers for the drm request.
   */
  val setHeaders: Boolean? = null,
  /**
   * The source of the assetId for the DRM service
   */
  val assetIdSource: DRMDataSourceConfig? = null,
  /**
   * The source of the companyId for the DRM service
   */
  val companyIdSource: DRMDataSourceConfig? = null,
) {
  // Kept outside the data class properties, so not part of equals, hashCode, toString or copy
  var enabled: Boolean? = null

  /**
   * The flag is inverted, so passing true leaves every other field null with enabled set to false.
   */
  constructor(disabled: Boolean) : this() {
    enabled = !disabled
  }

  private constructor(
    enabled: Boolean?,
    type: AuthDrmTokenType? = null,
    serviceUrl: String? = null,
    appId: String? = null,
    setHeaders: Boolean? = null,
    assetIdSource: DRMDataSourceConfig? = null,
    companyIdSource: DRMDataSourceConfig? = null,
  ) : this(
    type = type,
    serviceUrl = serviceUrl,
    appId = appId,
    setHeaders = setHeaders,
    assetIdSource = assetIdSource,
    companyIdSource = companyIdSource,
  ) {
    // Set after delegation because the primary constructor has no enabled parameter; without this
    // line fromMap would drop the flag.
    this.enabled = enabled
  }

  companion object {
    /**
     * Returns null only for a null map; a map with no known keys still gives an instance with all
     * fields null.
     */
    fun fromMap(data: Map<*, *>?): AuthDRMService? {
      if (data == null) {
        return null
      }
      // A missing or non-Boolean value gives null rather than false, and toMap then leaves the key
      // out.
      val enabled = data[AuthDRMServiceKey.ENABLED.value] as? Boolean
      // A missing or non-string type is looked up as an empty string instead of failing the parse.
      val type = AuthDrmTokenType.findByValue(data[AuthDRMServiceKey.TYPE.value] as? String ?: "")
      val authUrl = data[AuthDRMServiceKey.SERVICE_URL.value] as? String
      val appId = data[AuthDRMServiceKey.APP_ID.value] as? String
      val setHeaders = data[AuthDRMServiceKey.SET_HEADERS.value] as? Boolean
      val assetIdSource =
        DRMDataSourceConfig.fromMap(data[AuthDRMServiceKey.ASSET_ID_SOURCE.value] as? Map<*, *>)
      val companyIdSource =
        DRMDataSourceConfig.fromMap(data[AuthDRMServiceKey.COMPANY_ID_SOURCE.value] as? Map<*, *>)
      return AuthDRMService(
        enabled = enabled,
        type = type,
        serviceUrl = authUrl,
        appId = appId,
        setHeaders = setHeaders,
        assetIdSource = assetIdSource,
        companyIdSource = companyIdSource,
      )
    }
  }

  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    // Null fields are left out, so fromMap of this map gives back an equal object with the same
    // enabled flag.
    enabled?.let { map[AuthDRMServiceKey.ENABLED.value] = it }
    type?.let { map[AuthDRMServiceKey.TYPE.value] = it.value }
    serviceUrl?.let { map[AuthDRMServiceKey.SERVICE_URL.value] = it }
    appId?.let { map[AuthDRMServiceKey.APP_ID.value] = it }
    setHeaders?.let { map[AuthDRMServiceKey.SET_HEADERS.value] = it }
    assetIdSource?.let { map[AuthDRMServiceKey.ASSET_ID_SOURCE.value] = it.toMap() }
    companyIdSource?.let { map[AuthDRMServiceKey.COMPANY_ID_SOURCE.value] = it.toMap() }

    return map
  }

  enum class AuthDRMServiceKey(val value: String) {
    ENABLED("enabled"),
    TYPE("type"),
    SERVICE_URL("serviceUrl"),
    APP_ID("appId"),
    SET_HEADERS("setHeaders"),
    ASSET_ID_SOURCE("assetIdSource"),
    COMPANY_ID_SOURCE("companyIdSource");
  }

}
