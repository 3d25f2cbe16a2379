/*
 * Names tracking event kinds with their string values, with no lookup from string.
 */
package com.valdano.top.auth.model

enum class TrackingEventType(val value: String) {
    MVPD_SELECTION("mvpdSelection"),
    AUTHENTICATION_DETECTION("authenticationDetection"),
    AUTHORIZATION_DETECTION("authorizationDetection"),
    UNSUPPORTED("unsupported")
}
