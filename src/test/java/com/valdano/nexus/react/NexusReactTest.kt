/*
 * Checks, under Robolectric, that starting the example host fills the process-wide nexusPlatform
 * with the application, ReactMessageBus and a ReactViewManager, and that messages cross
 * ReactMessageBus in both directions for one bridge id. The second test swaps
 * ReactMessageBus.listener for a recording lambda only while sendEvent runs, and restores it in
 * finally so later calls still reach the platform's own listener.
 */
package com.valdano.nexus.react

import com.google.gson.Gson
import com.valdano.nexus.nexusPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.rn.ReactNativeExample

@RunWith(RobolectricTestRunner::class)
class NexusReactTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun initializeNexusBuildsThePlatformOnTheHost() {
        ReactNativeExample.start(application)

        assertSame(application, nexusPlatform.applicationContext)
        assertSame(ReactMessageBus, nexusPlatform.messageBus)
        // The cast throws ClassCastException if the platform was built with any other view manager
        // type.
        assertEquals("__NexusView", (nexusPlatform.viewManager as ReactViewManager).name)
    }

    @Test
    fun eventEmitterCarriesMessagesBothWays() {
        val js = ReactNativeExample.start(application)
        val platformListener = ReactMessageBus.listener
        val received = mutableListOf<Pair<String, String>>()
        ReactMessageBus.listener = { id, message -> received += id to message }
        try {
            js.sendEvent("Block#1", "ping", 1)
        } finally {
            ReactMessageBus.listener = platformListener
        }
        assertEquals("Block#1", received.single().first)
        // The listener gets the message as a JSON string, so Gson parses it into a map to read its
        // name.
        assertEquals("ping", Gson().fromJson(received.single().second, Map::class.java)["name"])

        // The other direction: a JSON event sent on the bus comes out of nextMessage already
        // parsed into a map.
        ReactMessageBus.send("Block#1", """{"type":"event","name":"pong","data":2}""")
        val (id, message) = js.nextMessage()
        assertEquals("Block#1", id)
        assertEquals("pong", message["name"])
    }
}
