/*
 * Exercises PsmSdk directly against a PSM server set through psm.endpoint. It checks init's
 * callback result, the id and privacy accessors, and the bodies posted to the registration,
 * telemetry, privacy and log paths. Each test sets the location the server will answer with before
 * calling init, because init geolocates first and everything after depends on that answer.
 */
package com.pelmera.prism

import com.pelmera.psm.PsmApp
import com.pelmera.psm.PsmEnvironment
import com.pelmera.psm.PsmInitResult
import com.pelmera.psm.UnableToGetLocationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.misc.PsmServer

@RunWith(RobolectricTestRunner::class)
class PsmSdkTest {
    private val server = PsmServer(0).start().also { System.setProperty("psm.endpoint", it.url()) }
    private val psm = PsmSdk()

    @After
    fun stop() {
        System.clearProperty("psm.endpoint")
        server.stop()
    }

    private fun init(): PsmInitResult {
        val result = CompletableFuture<PsmInitResult>()
        // init reports through a callback, so the result is caught in a future and awaited for up
        // to ten seconds.
        psm.init(RuntimeEnvironment.getApplication(), PsmApp("app-1", "tnt", PsmEnvironment.valueOf("DEV"))) { result.complete(it) }
        return result.get(10, TimeUnit.SECONDS)
    }

    /** Whether a body with text was posted to path. */
    private fun posted(path: String, text: String): Boolean {
        // Takes the posts for path one by one and skips those without the text. It stops at the
        // first match, or returns false once takePost waits without getting a post.
        while (true) {
            val body = server.takePost(path, 5) ?: return false
            if (text in body) return true
        }
    }

    @Test
    fun initGeolocatesAndSetsTheIdThenPrivacyAnswersFromTheChoice() {
        server.setLocation("US", "GA", "Atlanta", "30301")
        assertEquals(PsmInitResult.Success, init())

        val wmUkId = psm.id().getWmUkId()
        assertNotNull(wmUkId)
        assertTrue(psm.id().isIdFeatureEnabled())
        // The registration body carries the same id under the wmukid key.
        assertTrue(posted("/v1/reg", "\"wmukid\":\"$wmUkId\""))
        assertTrue(posted("/v1/tel", "\"eventName\":\"FeatureFlagging\""))

        assertTrue(psm.privacy().isPrivacyFeatureEnabled())
        // Before any choice the string is 1YNN. ccpaDoNotShare turns its third character to Y,
        // giving 1YYN. The int form is then 1 and the comScore value is "0".
        assertEquals("1YNN", psm.privacy().getUspString())
        psm.privacy().ccpaDoNotShare()
        assertEquals("1YYN", psm.privacy().getUspData()!!.uspString)
        assertEquals(1, psm.privacy().getUspInt())
        assertEquals("0", psm.privacy().getUspObject()!!.comScore)
        // The opt-out is also posted to the privacy path as optOut true.
        assertTrue(posted("/v1/pvc", "\"optOut\":true"))
    }

    @Test
    fun telemetryIsOffWhenItsFlagIs() {
        server.setLocation("US", "GA", "Atlanta", "30301")
        // A flag configuration whose telemetry flag defaults to false turns telemetry off for this
        // init.
        server.setFlagConfiguration("""{"featureFlagLibraryVersion": "0.0.1-pax", "flags": [{"name": "telemetry", "id": "telemetry",
            "type": "boolean", "defaultValue": false, "cohorts": []}]}""")
        assertEquals(PsmInitResult.Success, init())

        // the flags were tracked, and no FeatureFlagging telemetry followed
        assertNull(server.takePost("/v1/tel", 3))
    }

    @Test
    fun aFailedGeolocationSetsNoIdAndIsReportedToTheLogService() {
        // All-null location fields make geolocation fail.
        server.setLocation(null, null, null, null)
        val result = init()

        // init still calls back rather than throwing. Its result is a Failure that wraps
        // UnableToGetLocationException.
        assertTrue((result as PsmInitResult.Failure).throwable is UnableToGetLocationException)
        assertNull(psm.id().getWmUkId())
        // Without a location no id is set, and the USP string falls back to 1---.
        assertEquals("1---", psm.privacy().getUspString())
        // The failure is posted to the root path with the text of its message.
        assertTrue(posted("/", "Unable to load location"))
    }
}
