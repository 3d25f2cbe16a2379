/*
 * Routes messages between the shared bus and the per-block bridges. createBlock registers a bridge
 * under a fresh id, builds the native block through a descriptor found by reflection, then
 * announces the block to JavaScript. Incoming bus text is parsed and handed to the bridge with
 * that id. Building a platform takes over the bus listener and the global nexusPlatform.
 */
package com.valdano.nexus

import android.app.Application
import android.content.Context
import android.content.res.Resources
import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The platform that [createBlock] builds blocks on; set by the last [NexusPlatform] built.
 */
lateinit var nexusPlatform: NexusPlatform
    private set

/**
 * The native side of the blocks whose logic runs as JavaScript. Each block gets a [BlockBridge] of its
 * own id, and the messages of all bridges travel over [messageBus] as that id and the JSON text of
 * {"type", "name", "data"}:
 * - "create": name is the block, data its config (to JavaScript);
 * - "event": name is the event id (both ways);
 * - "invoke": name is the service id, data a [ServiceRequestMessage] (both ways);
 * - "response": name is the request's callback id, data a [ServiceResponseMessage] (both ways);
 * - "error": data is the error, with its "message" (from JavaScript);
 * - "close": data is the error that closed the bridge, if any (both ways).
 */
class NexusPlatform(
    val application: Application,
    val messageBus: MessageBus,
    val viewManager: ViewManager,
    val applicationResources: Resources,
) : Closeable {
    val applicationContext: Context get() = application

    private val bridges = ConcurrentHashMap<String, BusBlockBridge>()
    private val descriptors = ConcurrentHashMap<String, BlockDescriptor<*>>()
    private val blockCount = AtomicInteger()

    init {
        messageBus.listener = ::receive
        nexusPlatform = this
    }

    /**
     * Builds the block named [name] with its descriptor and asks the JavaScript side for its part.
     * The callback gets null once the block is built, and the exception when building it fails, here
     * or on the JavaScript side; the result is then null.
     */
    fun createBlock(name: String, config: Any?, callback: (Exception?) -> Unit): Any? {
        // The counter is shared by all block names: creating Auth and then Player gives Auth#1 and
        // Player#2.
        val bridge = BusBlockBridge(this, "$name#${blockCount.incrementAndGet()}")
        // The bridge is registered before the descriptor runs, so replies to anything the block
        // sends while it is being built can be routed back.
        bridges[bridge.id] = bridge
        return try {
            val block = descriptorFor(name).createBlock(bridge, config)
            // This handler is added only after the block is built. A JavaScript error that arrives
            // after callback(null) calls the callback a second time, with an exception made from
            // the map's message or the error itself.
            bridge.registerErrorHandler { error ->
                callback(Exception(((error as? Map<*, *>)?.get("message") ?: error).toString()))
            }
            post(bridge.id, "create", name, config)
            callback(null)
            block
        } catch (e: Exception) {
            // Posts a close for the half-built bridge and removes it from bridges before reporting
            // the failure.
            bridge.close()
            callback(e)
            null
        }
    }

    /**
     * A failed lookup throws inside getOrPut, so nothing is cached and the next call tries again.
     */
    private fun descriptorFor(name: String): BlockDescriptor<*> = descriptors.getOrPut(name) {
        try {
            // A Kotlin object keeps its single instance in the static INSTANCE field.
            Class.forName("com.valdano.nexus.blocks.$name").getField("INSTANCE").get(null) as BlockDescriptor<*>
        } catch (e: ReflectiveOperationException) {
            throw IllegalArgumentException("No block named $name", e)
        }
    }

    private fun receive(id: String, message: String) {
        // Messages for an unknown or already removed id are dropped.
        val bridge = bridges[id] ?: return
        val envelope = bridgeGson.fromJson(message, Map::class.java)
        bridge.receive(envelope["type"] as? String, envelope["name"] as? String, envelope["data"])
    }

    internal fun post(id: String, type: String, name: String?, data: Any?) =
        messageBus.send(id, bridgeGson.toJson(mapOf("type" to type, "name" to name, "data" to data)))

    internal fun remove(bridge: BusBlockBridge) {
        bridges.remove(bridge.id)
    }

    /**
     * Closes every block's bridge and stops taking messages.
     */
    override fun close() {
        // Each bridge removes itself from the map while it closes, which iteration over a
        // ConcurrentHashMap tolerates.
        bridges.values.forEach { it.close() }
        messageBus.listener = null
    }
}
