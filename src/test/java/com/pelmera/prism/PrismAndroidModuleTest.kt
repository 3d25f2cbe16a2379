/*
 * Drives the RNPsmBridge native module from PrismPackage as JavaScript would, through a
 * CatalystInstance, against a PSM server whose URL is passed in the psm.endpoint system property.
 * Each test gets a fresh server and bridge. The property is set before the bridge exists and
 * cleared afterwards, so no later test reaches a stopped server.
 */
package com.pelmera.prism

import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.misc.PsmServer

@RunWith(RobolectricTestRunner::class)
class PrismAndroidModuleTest {
    /**
     * The property is set while this field initialises, before the bridge below is created.
     */
    private val server = PsmServer(0).start().also { System.setProperty("psm.endpoint", it.url()) }
    private val bridge = CatalystInstance(PrismPackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication())))

    @After
    fun stop() {
        System.clearProperty("psm.endpoint")
        server.stop()
    }

    /** Calls the bridge's method as JavaScript does, with a promise last, and gives what it resolves with. */
    private fun call(method: String, vararg args: Any?): Any? {
        // The future turns the Promise callbacks into one blocking result. A rejection comes out
        // of get as an ExecutionException, whose cause carries the error code as its message.
        val result = CompletableFuture<Any?>()
        bridge.callNativeMethod("RNPsmBridge", method, *args, object : Promise {
            override fun resolve(value: Any?) {
                result.complete(value)
            }

            override fun reject(code: String, throwable: Throwable) {
                result.completeExceptionally(Exception(code, throwable))
            }
        })
        // Waits at most five seconds, so a module that never settles fails the test with a
        // TimeoutException instead of hanging it.
        return result.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun initPsmGeolocatesSetsTheIdAndResolvesThenThePrivacyGettersAnswer() {
        server.setLocation("US", "GA", "Atlanta", "30301")

        // initPsm resolves with null on success. DEV selects the environment.
        assertNull(call("initPsm", "app-1", "tnt", null, "DEV"))
        // The !! fails the test if no registration body arrives while takePost waits.
        val registration = server.takePost("/v1/reg", 5)!!

        // The id the bridge reports must appear in the registration body.
        assertTrue(registration.contains(call("getWmUkId") as String))
        // With a US location, both the id and privacy features are on, and the USP string starts
        // as 1YNN.
        assertEquals(listOf(true, true, "1YNN"), listOf(call("isIdEnabled"), call("isPrivacyEnabled"), call("getUspString")))
        // getUspData resolves with a JSON string, not a map.
        assertEquals("""{"uspString":"1YNN","version":1}""", call("getUspData"))
    }

    @Test
    fun initPsmRejectsAnUnknownEnvironment() {
        val error = try {
            call("initPsm", "app-1", "tnt", null, "STAGING")
        } catch (e: ExecutionException) {
            // A rejection reaches here, and its cause is the Exception built in reject.
            e.cause
        }
        // If initPsm resolved instead, error is null and the cast fails the test.
        assertEquals(PrismAndroidModule.ERROR_INIT, (error as Exception).message)
    }
}
