/*
 * Names each JavaScript-side service of the Auth block with the id that invokeAuthAsync sends.
 * Every id carries the Auth:: prefix.
 */
package com.valdano.top.auth.events

/**
 * The services of the Auth block's JavaScript side that invokeAuthAsync calls; value is the service id on the bridge.
 */
enum class AuthServiceType(val value: String) {
    PREPARE("Auth::prepare"),
    LOGIN("Auth::login"),
    LOGOUT("Auth::logout"),
    FETCH_AUTH_CONTEXT("Auth::fetchAuthContext"),
    FETCH_METADATA("Auth::fetchMetadata"),
    FETCH_USER_METADATA("Auth::fetchUserMetadata"),
    FETCH_SSO_PERMISSIONS("Auth::fetchSSOPermissions"),
    AUTHORIZE("Auth::authorize"),
    PRE_AUTHORIZE("Auth::preauthorize"),
    DID_SELECT_PROVIDER("Auth::didSelectProvider"),
    BUILD_IMAGE_URL("Auth::buildImageURL")
}
