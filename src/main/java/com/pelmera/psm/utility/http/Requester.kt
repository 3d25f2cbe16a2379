/*
 * Middle step of a call: send performs the request and returns a Responder for the body.
 */
package com.pelmera.psm.utility.http

/**
 * Sends a request with no body, or with a payload written as JSON of the given class.
 */
interface Requester {
    @Throws(HttpServiceException::class)
    fun send(): Responder

    @Throws(HttpServiceException::class)
    fun <T> send(payload: T, clazz: Class<T>): Responder
}
