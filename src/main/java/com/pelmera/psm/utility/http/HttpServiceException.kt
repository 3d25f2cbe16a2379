/*
 * The one checked failure the HTTP layer declares; it wraps its cause.
 */
package com.pelmera.psm.utility.http

class HttpServiceException(message: String, cause: Throwable) : Exception(message, cause)
