/*
 * Tests nexusPlatform.createBlock against a scripted JavaScript side from ReactNativeExample. A
 * block name is looked up (Probe here), and the returned BlockBridge carries events and service
 * calls across. Creation and errors are reported to the failure callback.
 */
package com.valdano.nexus

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.rn.ReactNativeExample
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NexusPlatformTest {
    private val js = ReactNativeExample.start(RuntimeEnvironment.getApplication())

    @Test
    fun createBlockBuildsTheDescribedBlockOverABridgeToJavaScript() {
        // Numbers cross the bridge as Double, so 21 doubles to 42.0 and the event field 5 arrives
        // as 5.0.
        js.answer("probe::double") { (it as Double) * 2 }
        val failures = mutableListOf<Exception?>()
        val bridge = nexusPlatform.createBlock("Probe", mapOf("key" to "k1")) { failures += it } as BlockBridge

        // The first message the JavaScript side receives is the create message, carrying the
        // bridge id and the config map as data.
        val (bridgeId, create) = js.nextMessage()
        assertEquals(mapOf("key" to "k1"), create["data"])
        val events = mutableListOf<Any?>()
        bridge.listen("probe::started") { events += it }
        js.sendEvent(bridgeId, "probe::started", mapOf("at" to 5))
        assertEquals(listOf(mapOf("at" to 5.0)), events)
        val replies = LinkedBlockingQueue<Any>()
        bridge.invokeService("probe::double", 21) { _, result, _ -> replies.add(result) }
        assertEquals(42.0, replies.poll(5, TimeUnit.SECONDS))
        js.sendError(bridgeId, "engine failed")
        // The callback first received null on successful creation, then the JavaScript error,
        // giving the list [null, engine failed].
        assertEquals(listOf(null, "engine failed"), failures.map { it?.message })
    }

    @Test
    fun createBlockOfAnUnknownNameFails() {
        val failures = mutableListOf<Exception?>()

        // An unknown name returns null and reports exactly one failure naming it.
        assertNull(nexusPlatform.createBlock("Nothing", null) { failures += it })
        assertEquals("No block named Nothing", failures.single()?.message)
    }
}
