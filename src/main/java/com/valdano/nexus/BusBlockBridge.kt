/*
 * Turns each BlockBridge call into a message that it posts through NexusPlatform under this
 * bridge's id, and dispatches what NexusPlatform routes back to it through receive. Registrations
 * live in concurrent maps keyed by event id, service id or callback id, so they may happen on
 * other threads than dispatch. After a close from either side nothing more is posted.
 */
package com.valdano.nexus

import com.google.gson.reflect.TypeToken
import java.io.Closeable
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The [BlockBridge] of one block over its platform's message bus (see [NexusPlatform] for the messages).
 */
internal class BusBlockBridge(private val platform: NexusPlatform, val id: String) : BlockBridge {
    /**
     * Listeners are kept per event id. The copy-on-write lists let a listener unregister during
     * dispatch without disturbing the loop.
     */
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<(Any?) -> Unit>>()
    /**
     * There is one handler per service id: registering the same id again replaces the earlier
     * handler.
     */
    private val services = ConcurrentHashMap<String, (ServiceContext, Any?, (Any?) -> Unit, (Any?) -> Unit) -> Unit>()
    private val pending = ConcurrentHashMap<String, Pair<ServiceContext, (ServiceContext, Any?, Any?) -> Unit>>()
    private val errorHandlers = CopyOnWriteArrayList<(Any?) -> Unit>()
    private val callbackCount = AtomicInteger()
    @Volatile
    private var closed = false

    override fun send(id: String, data: Any?) = post("event", id, data)

    override fun listen(id: String, listener: (Any?) -> Unit): Closeable {
        listeners.getOrPut(id) { CopyOnWriteArrayList() }.add(listener)
        return Closeable { listeners[id]?.remove(listener) }
    }

    override fun <T> listen(id: String, messageType: TypeToken<T>, listener: (T?) -> Unit) =
        listen(id, messageType.type, listener)

    override fun <T> listen(id: String, messageType: Type, listener: (T?) -> Unit) =
        listen(id) { listener(convert(it, messageType)) }

    override fun invokeService(id: String, requestData: Any?, completionHandler: (ServiceContext, Any?, Any?) -> Unit): Closeable {
        // Ids count up from 1 on each bridge, so the first request is 1 and the next is 2; they
        // are unique only within this bridge.
        val callbackId = callbackCount.incrementAndGet().toString()
        pending[callbackId] = ServiceContext(id) to completionHandler
        post("invoke", id, ServiceRequestMessage(requestData, callbackId))
        // Closing drops only the local handler. The request has already gone out, and a late
        // response finds nothing and is ignored.
        return Closeable { pending.remove(callbackId) }
    }

    override fun <T> invokeService(id: String, requestData: Any?, messageType: TypeToken<T>, completionHandler: (ServiceContext, T?, Any?) -> Unit) =
        invokeService(id, requestData, messageType.type, completionHandler)

    override fun <T> invokeService(id: String, requestData: Any?, messageType: Type, completionHandler: (ServiceContext, T?, Any?) -> Unit) =
        invokeService(id, requestData) { context, result, error -> completionHandler(context, convert(result, messageType), error) }

    override fun registerService(id: String, serviceHandler: (ServiceContext, Any?, (Any?) -> Unit, (Any?) -> Unit) -> Unit): Closeable {
        services[id] = serviceHandler
        // The two-argument remove deletes the entry only while this handler is still the
        // registered one, so closing an old registration leaves a newer one for the same id in
        // place.
        return Closeable { services.remove(id, serviceHandler) }
    }

    override fun <T> registerService(id: String, messageType: TypeToken<T>, serviceHandler: (ServiceContext, T?, (Any?) -> Unit, (Any?) -> Unit) -> Unit) =
        registerService(id, messageType.type, serviceHandler)

    override fun <T> registerService(id: String, messageType: Type, serviceHandler: (ServiceContext, T?, (Any?) -> Unit, (Any?) -> Unit) -> Unit) =
        registerService(id) { context, data, resolve, reject -> serviceHandler(context, convert(data, messageType), resolve, reject) }

    override fun registerErrorHandler(callback: (Any?) -> Unit): Closeable {
        errorHandlers.add(callback)
        return Closeable { errorHandlers.remove(callback) }
    }

    override fun disconnect(closeable: Closeable) = closeable.close()

    override fun isClosed() = closed

    override fun close() = shut(null)

    override fun close(errorData: Any) = shut(errorData)

    private fun shut(errorData: Any?) {
        // The close message is posted before closed is set, because post drops everything once the
        // bridge is closed.
        post("close", null, errorData)
        closed = true
        platform.remove(this)
    }

    /**
     * Takes one message from the JavaScript side.
     */
    fun receive(type: String?, name: String?, data: Any?) {
        when (type) {
            "event" -> listeners[name]?.forEach { it(data) }
            "invoke" -> {
                // An invoke without a map or without a string callbackId is dropped with no reply,
                // since there is nowhere to send an answer.
                val request = data as? Map<*, *> ?: return
                val callbackId = request["callbackId"] as? String ?: return
                val handler = services[name]
                if (handler == null) {
                    // An unknown service still gets a failure response, so the caller's completion
                    // handler runs.
                    respond(callbackId, null, mapOf("message" to "No service $name"))
                } else {
                    // The handler answers by calling resolve or reject, each of which posts one
                    // response under the request's callback id.
                    handler(ServiceContext(name!!), request["data"], { respond(callbackId, it, null) }, { respond(callbackId, null, it) })
                }
            }
            "response" -> {
                val response = data as? Map<*, *>
                // Removing the entry means each request completes at most once; a repeated or
                // unknown callback id is ignored.
                pending.remove(name)?.let { (context, handler) -> handler(context, response?.get("successData"), response?.get("failureData")) }
            }
            "error" -> errorHandlers.forEach { it(data) }
            "close" -> {
                // A close from the JavaScript side is not answered with another close message.
                closed = true
                platform.remove(this)
            }
        }
    }

    private fun respond(callbackId: String, successData: Any?, failureData: Any?) =
        post("response", callbackId, ServiceResponseMessage(successData, failureData))

    private fun post(type: String, name: String?, data: Any?) {
        // Once the bridge is closed, every outgoing message, responses included, is silently
        // dropped.
        if (!closed) platform.post(id, type, name, data)
    }
}
