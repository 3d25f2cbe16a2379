/*
 * Checks the PSM utility's location override rules, the JSON round trip of its models through
 * Moshi, and that JsonHttpClient posts leave OkHttp's single connection reusable.
 */
package com.pelmera.psm.utility

import com.pelmera.psm.utility.http.JsonHttpClient
import com.pelmera.psm.utility.model.ErrorLogEvent
import com.pelmera.psm.utility.model.ErrorLogEventMessage
import com.pelmera.psm.utility.model.IdentityData
import com.pelmera.psm.utility.model.IdentityDataIds
import com.pelmera.psm.utility.model.PrivacyData
import com.pelmera.psm.utility.model.PsmConfig
import com.pelmera.psm.utility.model.TelemetryFlagData
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.misc.PsmServer

@RunWith(RobolectricTestRunner::class)
class CoreImplementationTest {
    /**
     * Each call builds a new CoreImplementation whose config carries the given override, and
     * returns its location repository.
     */
    private fun locations(override: String?) =
        CoreImplementation(RuntimeEnvironment.getApplication(), PsmConfig("app-1", "tnt", override), CoroutineScope(Dispatchers.IO))
            .getLocationRepository()

    @Test
    fun aLocationOverrideMustBeTwoLettersAndOnlyUsLocationsAllowTheIdAndUsp() {
        // The override has a leading space and is in lower case.
        val repository = locations(" pr")
        // The location stays unknown until the override is validated.
        assertTrue(repository.isLocationUnknown)
        repository.validateLocationOverrideIfPresent()
        // Validation trims the override and upper-cases it.
        assertEquals("PR", repository.getLocation())
        assertTrue(repository.isCurrentLocationValidForId)
        // A lower-case location passes the USP check as well.
        assertTrue(repository.isLocationValidForUsp("us"))
        assertFalse(repository.isLocationValidForId("CA"))
        // A null location fails the USP check.
        assertFalse(repository.isLocationValidForUsp(null))

        // A three-letter override is refused on validation.
        assertThrows(IllegalArgumentException::class.java) { locations("USA").validateLocationOverrideIfPresent() }
    }

    @Test
    fun theModelsRoundTripThroughTheirJsonAdapters() {
        val moshi = Moshi.Builder().build()
        val ids = IdentityDataIds("k", null, "c")
        // Each model must come back equal to itself after being written and read.
        fun <T> roundTrip(value: T, type: Class<T>) =
            assertEquals(value, moshi.adapter(type).fromJson(moshi.adapter(type).toJson(value)))
        roundTrip(PrivacyData("id-1", "app-1", "PRI", true, "tnt", "android", ids), PrivacyData::class.java)
        roundTrip(IdentityData("id-1", "app-1", "1.2.3.4", "Atlanta", "GA", listOf("30301"), "US", "android", "tnt", null),
            IdentityData::class.java)
        roundTrip(TelemetryFlagData("f", "F", true, listOf("w")), TelemetryFlagData::class.java)
        roundTrip(ErrorLogEventMessage("FeatureFlag", "init", "id-1", "tnt", "android", true, "boom", null, false),
            ErrorLogEventMessage::class.java)
        // The third argument is written under the key WMUKID.
        assertTrue("\"WMUKID\":\"id-1\"" in moshi.adapter(ErrorLogEventMessage::class.java)
            .toJson(ErrorLogEventMessage("t", "m", "id-1", "b", "p", true, "e", null, null)))
    }

    @Test
    fun aPostWhoseAnswerIsNotReadLeavesItsConnectionFreeForTheNext() {
        val server = PsmServer(0).start()
        val okClient = OkHttpClient()
        val http = JsonHttpClient(okClient, Moshi.Builder().build())
        // The event is sent twice below without the answers being read.
        val event = ErrorLogEvent(ErrorLogEventMessage("t", "m", "id-1", "b", "p", true, "e", null, null))
        // as the error reporter posts its reports
        repeat(2) { http.post(server.url() + "/").send(event, ErrorLogEvent::class.java) }
        server.stop()
        // One pooled connection, and that one idle, means the second post reused the first post's
        // connection.
        assertEquals(listOf(1, 1), listOf(okClient.connectionPool.connectionCount(), okClient.connectionPool.idleConnectionCount()))
    }
}
