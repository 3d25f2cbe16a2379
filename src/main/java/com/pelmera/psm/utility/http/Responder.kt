/*
 * Last step of a call: decodes the body, as nullable or not.
 */
package com.pelmera.psm.utility.http

/**
 * Reads a successful response's JSON body as the given class.
 */
interface Responder {
    fun <T> read(clazz: Class<T>): T

    fun <T> nullableRead(clazz: Class<T>): T?
}
