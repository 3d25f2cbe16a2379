// Stand-in for the JavaScript side of the nexus blocks. React Native runs the blocks' JavaScript, which this JVM
// cannot; this plays that side on the bus: it takes the CoreEvent device events that the native side emits ("bridge-id
// message", see com.valdano.nexus.NexusPlatform), answers the service calls it was given answers for, and sends
// messages to the native side through the EventEmitter native module, as the blocks' JavaScript does.
package standin.rn

import com.facebook.react.bridge.CatalystInstance
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class JsBlocks(private val catalyst: CatalystInstance) {
    private val gson = Gson()
    private val answers = ConcurrentHashMap<String, (Any?) -> Any?>()
    private val coreEvents = LinkedBlockingQueue<String>()

    /**
     * The bridge id of the last block created of each name.
     */
    val blocks = ConcurrentHashMap<String, String>()

    init {
        catalyst.setJSReceiver { module, method, args ->
            if (module == "RCTDeviceEventEmitter" && method == "emit" && args[0] == "CoreEvent") receive(args[1] as String)
        }
    }

    /**
     * Answers each call of the service with what [reply] makes of its request data.
     */
    fun answer(serviceId: String, reply: (Any?) -> Any?) {
        answers[serviceId] = reply
    }

    fun sendEvent(bridgeId: String, eventId: String, data: Any?) = sendToNative(bridgeId, "event", eventId, data)

    fun sendError(bridgeId: String, message: String) = sendToNative(bridgeId, "error", null, mapOf("message" to message))

    fun sendToNative(bridgeId: String, type: String, name: String?, data: Any?) {
        catalyst.callNativeMethod("EventEmitter", "sendMessageToNative", bridgeId, gson.toJson(mapOf("type" to type, "name" to name, "data" to data)))
    }

    /**
     * The next message from the native side, waiting up to five seconds: its bridge id and its {type, name, data}.
     */
    fun nextMessage(): Pair<String, Map<*, *>> = parse(coreEvents.poll(5, TimeUnit.SECONDS) ?: error("No message from the native side"))

    private fun receive(text: String) {
        val (bridgeId, message) = parse(text)
        when (message["type"]) {
            "create" -> blocks[message["name"] as String] = bridgeId
            "invoke" -> answers[message["name"]]?.let { reply ->
                val request = message["data"] as Map<*, *>
                sendToNative(bridgeId, "response", request["callbackId"] as String, mapOf("successData" to reply(request["data"]), "failureData" to null))
            }
        }
        coreEvents.add(text)
    }

    private fun parse(text: String): Pair<String, Map<*, *>> {
        val (bridgeId, json) = text.split(" ", limit = 2)
        return bridgeId to gson.fromJson(json, Map::class.java)
    }
}
