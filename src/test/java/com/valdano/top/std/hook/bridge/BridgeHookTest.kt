/*
 * Drives BridgeHook end to end against ReactNativeExample. The hook registers a handler over a
 * BridgeDispatcher, the JavaScript side sends an invoke for that handler, and the hook answers
 * with a "hook:event" message. Token is the minimal hook result, converted to and from the map
 * form that crosses the bridge.
 */
package com.valdano.top.std.hook.bridge

import com.valdano.nexus.BlockBridge
import com.valdano.nexus.nexusPlatform
import com.valdano.top.std.hook.events.HookEventResult
import com.valdano.top.std.hook.events.HookEventResultParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.rn.ReactNativeExample

@RunWith(RobolectricTestRunner::class)
class BridgeHookTest {
    private data class Token(val value: String?) : HookEventResult {
        /**
         * A null value serialises to an empty map, so the key is left out rather than sent as
         * null.
         */
        override fun toMap(): Map<String, Any> = value?.let { mapOf("value" to it) } ?: mapOf()

        companion object : HookEventResultParser {
            // The safe cast turns a missing or non-string value into a null value instead of
            // throwing.
            override fun fromMap(data: Map<*, *>) = Token(data["value"] as? String)
        }
    }

    @Test
    fun hookAnswersAnInvokeFromJavaScriptWithAHookEvent() {
        val js = ReactNativeExample.start(RuntimeEnvironment.getApplication())
        val bridge = nexusPlatform.createBlock("Probe", null) {} as BlockBridge
        // Creating the block sends the JavaScript side a message whose first element is the bridge
        // id, which is used below to address events.
        val bridgeId = js.nextMessage().first
        // The IBridge adapter only forwards send and listen to the BlockBridge.
        val hook = BridgeHook<Token>("authRefresh", BridgeDispatcher(object : IBridge {
            override fun send(id: String, data: Any?) = bridge.send(id, data)
            override fun listen(id: String, listener: (Any?) -> Unit) = bridge.listen(id, listener)
        }), Token)

        val handlerId = hook.register { data, answer -> answer(Token("${(data as Token).value}-refreshed"), null) }
        assertEquals("register", (js.nextMessage().second["data"] as Map<*, *>)["type"])
        // The handlerId returned by register routes the invoke to that handler, and its data map
        // is parsed with Token.fromMap, so "t1" comes back as "t1-refreshed".
        js.sendEvent(bridgeId, "hook:event", mapOf("type" to "invoke", "hook" to "authRefresh", "handlerId" to handlerId, "data" to mapOf("value" to "t1")))

        val (_, event) = js.nextMessage()
        assertEquals("hook:event", event["name"])
        assertEquals(mapOf("value" to "t1-refreshed"), (event["data"] as Map<*, *>)["result"])
    }
}
