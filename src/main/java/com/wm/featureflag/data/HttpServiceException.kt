/*
 * Keeps the underlying failure as its cause, next to a readable message.
 */
package com.wm.featureflag.data

class HttpServiceException(message: String, cause: Throwable) : Exception(message, cause)
