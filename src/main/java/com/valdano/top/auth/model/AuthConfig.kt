/*
 * Holds the authentication setup and converts it to and from a flat bridge map. The companion's
 * key constants are used in both directions, so the two stay aligned. serialized writes enums by
 * their value strings and nested debug and device settings as maps. deserialized reads them back,
 * rejecting maps that lack required fields and filling defaults for optional ones.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable

data class AuthConfig(
  val platform: String,
  val mvpdConfigURL: String,
  val serviceAppId: String?,
  val softwareStatement: String?,
  val brand: String,
  val helpURL: String?,
  val ecid: String?,
  val environment: Environment,
  val registrationURL: String?,
  var authType: AuthType = AuthType.CLIENTFUL,
  val pollingInterval: Double? = null,
  var debugConfig: DebugConfig? = null,
  var deviceInfo: DeviceInfo? = DeviceInfo(),
  var redirectUri: String? = null,
) : BridgeSerializable {
  /**
   * Every key is written even when its value is null, so a round trip keeps absent optional fields
   * as null entries.
   */
  override fun serialized(): Map<String, Any?> =
    mapOf(
      PLATFORM to platform,
      MVPD_CONFIG_URL to mvpdConfigURL,
      SERVICE_APP_ID to serviceAppId,
      SOFTWARE_STATEMENT to softwareStatement,
      BRAND to brand,
      HELP_URL to helpURL,
      ECID to ecid,
      ENVIRONMENT to environment.value,
      REGISTRATION_URL to registrationURL,
      AUTH_TYPE to authType.value,
      INTERVAL to pollingInterval,
      DEBUG_CONFIG to debugConfig?.toMap(),
      DEVICE_INFO to deviceInfo?.serialized(),
      REDIRECT_URI to redirectUri,
    )

  override fun toString(): String {
    return serialized().toString()
  }

  companion object : BridgeDeserializable<AuthConfig> {
    private const val PLATFORM = "platform"
    private const val MVPD_CONFIG_URL = "mvpdConfigURL"
    private const val SERVICE_APP_ID = "serviceAppId"
    private const val SOFTWARE_STATEMENT = "softwareStatement"
    private const val BRAND = "brand"
    private const val HELP_URL = "helpURL"
    private const val ECID = "ecid"
    private const val ENVIRONMENT = "environment"
    private const val REGISTRATION_URL = "registrationURL"
    private const val AUTH_TYPE = "authType"
    private const val INTERVAL = "pollingInterval"
    private const val DEBUG_CONFIG = "debugConfig"
    private const val DEVICE_INFO = "deviceInfo"
    private const val REDIRECT_URI = "redirectUri"

    override fun deserialized(map: Map<String, Any?>?): AuthConfig? {
      val map = map ?: return null
      // A missing or non-string platform falls back to android rather than rejecting the map.
      val platform = map[PLATFORM] as? String ?: "android"
      val mvpdConfigURL = map[MVPD_CONFIG_URL] as? String ?: return null
      // serviceAppId and softwareStatement are nullable on the class but required here, so a map
      // from serialized() with either one null will not deserialize.
      val serviceAppId = map[SERVICE_APP_ID] as? String ?: return null
      val softwareStatement = map[SOFTWARE_STATEMENT] as? String ?: return null
      val brand = map[BRAND] as? String ?: return null
      val helpURL = map[HELP_URL] as? String
      val ecid = map[ECID] as? String
      // An environment string that Environment.getValue cannot resolve rejects the map, whereas an
      // unresolved authType below falls back to CLIENTFUL.
      val environment = Environment.getValue(map[ENVIRONMENT] as? String) ?: return null
      val registrationURL = map[REGISTRATION_URL] as? String
      val authType = AuthType.getValue(map[AUTH_TYPE] as? String) ?: AuthType.CLIENTFUL
      // Only a Double is accepted, so an Int such as 5 reads as null while 5.0 is kept.
      val pollingInterval = map[INTERVAL] as? Double
      val debugConfig =
        if (map[DEBUG_CONFIG] != null)
          DebugConfig.fromMap((map[DEBUG_CONFIG] as Map<String, Any>))
        else null
      // Without a deviceInfo entry a fresh DeviceInfo() is used, matching the constructor default
      // rather than null.
      val deviceInfo =
        if (map[DEVICE_INFO] != null)
          DeviceInfo.deserialized(map[DEVICE_INFO] as Map<String, Any>)
        else DeviceInfo()
      val redirectUri = map[REDIRECT_URI] as? String

      return AuthConfig(
        platform = platform,
        mvpdConfigURL = mvpdConfigURL,
        serviceAppId = serviceAppId,
        softwareStatement = softwareStatement,
        brand = brand,
        helpURL = helpURL,
        ecid = ecid,
        environment = environment,
        registrationURL = registrationURL,
        authType = authType,
        pollingInterval = pollingInterval,
        debugConfig = debugConfig,
        deviceInfo = deviceInfo,
        redirectUri = redirectUri,
      )
    }
  }
}
