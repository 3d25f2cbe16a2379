/*
 * Each of listen, invokeService and registerService comes in three forms. The untyped form hands
 * over the value as decoded from JSON. The TypeToken form also captures generic types such as
 * List<String>, and the third takes a reflective Type. Every registering method returns the
 * Closeable that removes what it added, and disconnect is another way to close one.
 */
package com.valdano.nexus

import com.google.gson.reflect.TypeToken
import java.io.Closeable
import java.lang.reflect.Type

/**
 * A block's line to its JavaScript side: events both ways ([send], [listen]), service calls both ways
 * ([invokeService], [registerService]) and the errors the JavaScript side reports. Each registration
 * returns a [Closeable] that undoes it. Typed forms convert the JavaScript value to the given type.
 */
interface BlockBridge : Closeable {
    /**
     * Fire-and-forget: no reply comes back and nothing is returned to undo it.
     */
    fun send(id: String, data: Any?)

    fun listen(id: String, listener: (Any?) -> Unit): Closeable
    fun <T> listen(id: String, messageType: TypeToken<T>, listener: (T?) -> Unit): Closeable
    fun <T> listen(id: String, messageType: Type, listener: (T?) -> Unit): Closeable

    /**
     * The completion handler gets the reply's success data and failure data.
     */
    fun invokeService(id: String, requestData: Any?, completionHandler: (ServiceContext, Any?, Any?) -> Unit): Closeable
    fun <T> invokeService(id: String, requestData: Any?, messageType: TypeToken<T>, completionHandler: (ServiceContext, T?, Any?) -> Unit): Closeable
    fun <T> invokeService(id: String, requestData: Any?, messageType: Type, completionHandler: (ServiceContext, T?, Any?) -> Unit): Closeable

    /**
     * The service handler gets the request data and answers through one of its two functions: success, then failure.
     */
    fun registerService(id: String, serviceHandler: (ServiceContext, Any?, (Any?) -> Unit, (Any?) -> Unit) -> Unit): Closeable
    fun <T> registerService(id: String, messageType: TypeToken<T>, serviceHandler: (ServiceContext, T?, (Any?) -> Unit, (Any?) -> Unit) -> Unit): Closeable
    fun <T> registerService(id: String, messageType: Type, serviceHandler: (ServiceContext, T?, (Any?) -> Unit, (Any?) -> Unit) -> Unit): Closeable

    /**
     * The callback gets the error value the JavaScript side sent, as decoded from JSON.
     */
    fun registerErrorHandler(callback: (Any?) -> Unit): Closeable

    /**
     * Closes the bridge and tells the JavaScript side why.
     */
    fun close(errorData: Any)

    fun disconnect(closeable: Closeable)

    /**
     * In the shown implementation this turns true once either side has closed the bridge.
     */
    fun isClosed(): Boolean
}
