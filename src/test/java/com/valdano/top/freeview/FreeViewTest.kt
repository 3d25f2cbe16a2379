/*
 * Tests the FreeView block against the JavaScript side: the create message it sends, the session
 * commands, events that reach its listener as typed SessionType results, and time queries answered
 * through a Result callback. Each test creates a block and consumes its create message with
 * nextMessage. Answers are either queued with js.answer before the query or sent by hand with
 * sendToNative, using the callback id that the invoke message carries. onMain idles the main
 * looper and polls until a callback has stored its Result. The last test round-trips the models
 * through their maps.
 */
package com.valdano.top.freeview

import android.os.Looper
import com.valdano.top.freeview.builder.FreeViewConfigBuilder
import com.valdano.top.freeview.builder.SessionContentBuilder
import com.valdano.top.freeview.events.SessionType
import com.valdano.top.freeview.model.DebugConfig
import com.valdano.top.freeview.model.ErrorMetadata
import com.valdano.top.freeview.model.FreeViewConfig
import com.valdano.top.freeview.model.FreeViewEnvironment
import com.valdano.top.freeview.model.FreeViewError
import com.valdano.top.freeview.model.SessionContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.rn.ReactNativeExample

@RunWith(RobolectricTestRunner::class)
class FreeViewTest {
    private val js = ReactNativeExample.start(RuntimeEnvironment.getApplication())
    /**
     * This config is shared by all tests, and its ITE environment appears as "ite" in the create
     * message.
     */
    private val config = FreeViewConfigBuilder().withAppId("app").withSecretKey("secret").withFingerprint("device-1")
        .withEnvironment(FreeViewEnvironment.ITE).build()

    /**
     * Polls up to 100 times, idling the main looper and then sleeping 50 ms, which allows about
     * five seconds before it fails. It returns as soon as result yields a non-null value, which is
     * why the callbacks store into nullable vars that start as null.
     */
    private fun <T> onMain(result: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(50)
        }
        error("No result on the main thread")
    }

    @Test
    fun aSessionStartsCountsExpiresAndReportsItsEvents() {
        val freeView = FreeView.create(config, null)
        val (bridgeId, create) = js.nextMessage()
        // The config has no debug config, so the create data still carries a debug key, set to
        // null.
        assertEquals(mapOf("appId" to "app", "key" to "secret", "environment" to "ite", "fingerprint" to "device-1", "debug" to null), create["data"])
        val events = mutableListOf<Pair<SessionType, Any>>()
        freeView.events.listen { type, result -> events += type to result }

        freeView.startSession(SessionContentBuilder().withStreamUrl("https://cdn.test/live.m3u8").withMediaId("m1").build())
        freeView.incrementTimeSpent()
        freeView.endSession()
        // Each of the three calls sends one freeview::command message, and the messages are read
        // in the order the calls were made.
        val commands = List(3) { js.nextMessage().second }
        assertEquals(listOf("freeview::command"), commands.map { it["name"] }.distinct())
        assertEquals(mapOf("method" to "startSession", "argMap" to mapOf("streamUrl" to "https://cdn.test/live.m3u8", "mediaId" to "m1")), commands[0]["data"])
        assertEquals(listOf("incrementTimeSpent", "endSession"), commands.drop(1).map { (it["data"] as Map<*, *>)["method"] })

        js.sendEvent(bridgeId, "sessionStarted", mapOf("jwt" to "j", "timeRemaining" to 300, "expires" to 1.7e12, "totalTime" to 300))
        js.sendEvent(bridgeId, "sessionProgress", mapOf("timeRemaining" to 240))
        js.sendEvent(bridgeId, "sessionProgress", mapOf("timeRemaining" to "soon"))
        js.sendEvent(bridgeId, "sessionExpired", emptyMap<String, Any>())
        js.sendEvent(bridgeId, "sessionErrored", mapOf("error" to mapOf("message" to "no session", "code" to "102")))
        // Only the types are compared here, in the order the listener received them.
        assertEquals(listOf(SessionType.SessionStarted, SessionType.SessionProgress, SessionType.SessionEnded,
            SessionType.SessionExpired, SessionType.SessionErrored), events.map { it.first })
        // The listener's error code is built from the JavaScript code "102" rather than passed
        // through as is.
        assertEquals("UN00UN102", (events.last().second as com.valdano.top.freeview.events.SessionErroredResult).error.getCode())
    }

    @Test
    fun timeQueriesAnswerThroughTheJavaScriptSideOrFail() {
        // The answer is queued before the block exists, so the query is answered as soon as it is
        // sent, and the Int 120 arrives as the Double 120.0.
        js.answer("freeview::getTimeRemaining") { 120 }
        val freeView = FreeView.create(config, null)
        js.nextMessage()
        var remaining: Result<Number?>? = null
        freeView.getTimeRemaining { remaining = it }
        assertEquals(120.0, onMain { remaining }.getOrThrow())

        var total: Result<Number?>? = null
        freeView.getTotalTime { total = it }
        // Messages are skipped until the getTotalTime invoke, because its data holds the callback
        // id that the response must name.
        val (bridgeId, invoke) = generateSequence { js.nextMessage() }.first { it.second["name"] == "freeview::getTotalTime" }
        // A response with null successData and a failureData map turns into a failed Result whose
        // exception is a FreeViewError carrying the message.
        js.sendToNative(bridgeId, "response", (invoke["data"] as Map<*, *>)["callbackId"] as String,
            mapOf("successData" to null, "failureData" to mapOf("message" to "offline", "domain" to "NX")))
        assertEquals("offline", (onMain { total }.exceptionOrNull() as FreeViewError).message)
    }

    @Test
    fun aTimeQueryAnsweredWithoutAValueGetsNull() {
        // An answer of null gives a successful Result holding null rather than a failure.
        js.answer("freeview::getExpiration") { null }
        val freeView = FreeView.create(config, null)
        js.nextMessage()
        var expiration: Result<Number?>? = null
        freeView.getExpiration { expiration = it }
        assertEquals(null, onMain { expiration }.getOrThrow())
    }

    @Test
    fun modelsKeepTheirFieldsThroughTheirMaps() {
        val debugConfig = FreeViewConfig("app", FreeViewEnvironment.REF, "secret", null, DebugConfig(true))
        // Only the enabled flag of the debug config is compared after the round trip, not the
        // whole config.
        assertEquals(debugConfig.debugConfig?.enabled, FreeViewConfig.deserialized(debugConfig.serialized())?.debugConfig?.enabled)
        assertEquals(config, FreeViewConfig.deserialized(config.serialized()))
        val content = SessionContent("https://cdn.test/live.m3u8", "m1")
        assertEquals(content, SessionContent.deserialized(content.serialized()))
        val metadata = ErrorMetadata("retry", "7", "busy", mapOf("at" to 1.0))
        assertEquals(metadata, ErrorMetadata.deserialized(metadata.serialized()))
        // A map with an appId but no key or environment gives null.
        assertTrue(FreeViewConfig.deserialized(mapOf("appId" to "app")) == null)
    }
}
