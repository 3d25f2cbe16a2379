/*
 * Enumerates numbered error reasons, each holding a four-digit string used as the final segment of
 * a constructed error code. getValue turns that string back into an entry, defaulting to
 * UNSPECIFIED.
 */
package com.valdano.top.auth.model

import java.io.Serializable

/**
 * Values are grouped by their first three digits, as the section comments show. Numbers within a
 * group are not contiguous; 0204 to 0206 and 0404 to 0409 have no entry.
 */
enum class ErrorNumeral(val value: String): Serializable {
  // 000: Unspecified
  UNSPECIFIED("0000"),

  // 010: MVPD Config
  MVPD_CONFIG_REQUEST_FAILURE("0100"),
  MVPD_CONFIG_RESPONSE_FAILURE("0101"),
  MVPD_CONFIG_PROVIDER_NOT_FOUND("0102"),

  // 011: Image URLs
  UNPARSEABLE_IMAGE_URL("0111"),
  UNREACHABLE_IMAGE_URL("0112"),
  UNQUALIFIED_IMAGE_URL("0113"),

  // 020: Adobe
  ADOBE_INITIALIZATION_FAILURE("0200"),
  ADOBE_SET_REQUESTOR_FAILURE("0201"),
  ADOBE_AUTHENTICATION_FAILURE("0202"),
  ADOBE_LOGOUT_FAILURE("0203"),
  ADOBE_AUTHORIZATION_MISSING_DATA("0207"),
  ADOBE_AUTHORIZATION_INVALID_DATA("0208"),

  // 040: Login
  CALL_OUTSIDE_OF_AUTHENTICATION_FLOW("0400"),
  NOT_AUTHENTICATED("0401"),
  AUTHENTICATED_IN_SYSTEM_SETTINGS("0402"),
  AUTHENTICATION_TIMEOUT("0403"),
  SSO_UNAVAILABLE_IN_SIMULATOR("0410"),
  SSO_UNSUPPORTED_BY_PROVIDER("0411"),

  // 050: Authorization
  NOT_AUTHORIZED("0501"),

  // 090: Other Failures
  INTERNAL_FAILURE("0900"),
  TYPE_ERROR("0901"),
  BRIDGE_CLOSED("0902");

  companion object {
    /**
     * UNSPECIFIED has no branch of its own, yet 0000 still reaches it through else. So do null, a
     * non-string entry already cast to null, and any unused number such as 0205. Because the match
     * compares whole strings, 900 without its leading zero is not INTERNAL_FAILURE and also
     * becomes UNSPECIFIED.
     */
    fun getValue(value: String?) = when (value) {
      MVPD_CONFIG_REQUEST_FAILURE.value                 -> MVPD_CONFIG_REQUEST_FAILURE
      MVPD_CONFIG_RESPONSE_FAILURE.value                -> MVPD_CONFIG_RESPONSE_FAILURE
      MVPD_CONFIG_PROVIDER_NOT_FOUND.value              -> MVPD_CONFIG_PROVIDER_NOT_FOUND
      UNPARSEABLE_IMAGE_URL.value                       -> UNPARSEABLE_IMAGE_URL
      UNREACHABLE_IMAGE_URL.value                       -> UNREACHABLE_IMAGE_URL
      UNQUALIFIED_IMAGE_URL.value                       -> UNQUALIFIED_IMAGE_URL
      ADOBE_INITIALIZATION_FAILURE.value                -> ADOBE_INITIALIZATION_FAILURE
      ADOBE_SET_REQUESTOR_FAILURE.value                 -> ADOBE_SET_REQUESTOR_FAILURE
      ADOBE_AUTHENTICATION_FAILURE.value                -> ADOBE_AUTHENTICATION_FAILURE
      ADOBE_LOGOUT_FAILURE.value                        -> ADOBE_LOGOUT_FAILURE
      ADOBE_AUTHORIZATION_MISSING_DATA.value            -> ADOBE_AUTHORIZATION_MISSING_DATA
      ADOBE_AUTHORIZATION_INVALID_DATA.value            -> ADOBE_AUTHORIZATION_INVALID_DATA
      CALL_OUTSIDE_OF_AUTHENTICATION_FLOW.value         -> CALL_OUTSIDE_OF_AUTHENTICATION_FLOW
      NOT_AUTHENTICATED.value                           -> NOT_AUTHENTICATED
      AUTHENTICATED_IN_SYSTEM_SETTINGS.value            -> AUTHENTICATED_IN_SYSTEM_SETTINGS
      AUTHENTICATION_TIMEOUT.value                      -> AUTHENTICATION_TIMEOUT
      SSO_UNAVAILABLE_IN_SIMULATOR.value                -> SSO_UNAVAILABLE_IN_SIMULATOR
      SSO_UNSUPPORTED_BY_PROVIDER.value                 -> SSO_UNSUPPORTED_BY_PROVIDER
      NOT_AUTHORIZED.value                              -> NOT_AUTHORIZED
      INTERNAL_FAILURE.value                            -> INTERNAL_FAILURE
      TYPE_ERROR.value                                  -> TYPE_ERROR
      // A newly added entry needs its own branch here, or parsing its value returns UNSPECIFIED.
      BRIDGE_CLOSED.value                               -> BRIDGE_CLOSED
      else                                              -> UNSPECIFIED
    }
  }
}
