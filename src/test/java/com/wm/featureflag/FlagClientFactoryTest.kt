/*
 * Checks FlagClientFactory clients against a PsmServer. It covers where flag configuration comes
 * from (the remote server, then a persisted copy, then the fallback asset) and how cohorts decide
 * a flag. Each test starts a fresh server on a free port and stops it afterwards. serve publishes,
 * as Moshi JSON, one "player" flag that is off by default with the given cohorts.
 */
package com.wm.featureflag

import com.squareup.moshi.Moshi
import com.wm.featureflag.model.ClientConfiguration
import com.wm.featureflag.model.Cohort
import com.wm.featureflag.model.CohortCriteria
import com.wm.featureflag.model.Flag
import com.wm.featureflag.model.FlagConfiguration
import com.wm.featureflag.model.Warning
import org.junit.After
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
class FlagClientFactoryTest {
    private val server = PsmServer(0).start()
    private val context = RuntimeEnvironment.getApplication()
    private val asset = "psm_feature_flags.json"

    @After
    fun stop() = server.stop()

    private fun cohort(id: Int, priority: Int, rollout: Int, vararg criteria: Pair<String, String>) =
        Cohort(id, priority, "userId", rollout, criteria.mapIndexed { i, (name, value) -> CohortCriteria(i, name, listOf(value)) })

    private fun serve(vararg cohorts: Cohort) = server.setFlagConfiguration(
        Moshi.Builder().build().adapter(FlagConfiguration::class.java)
            .toJson(FlagConfiguration("1", listOf(Flag("Player", "player", "boolean", false, cohorts.toList())))))

    @Test
    fun aClientAnswersFromTheFallbackAssetThenFromTheRemoteConfigurationWhichItKeeps() {
        val configuration = ClientConfiguration(server.url() + "/v1/ff", "user-1", mapOf("brand" to "tnt"))

        // The server has no configuration yet, so the client falls back to the asset and says so
        // in a warning.
        val fromAsset = FlagClientFactory.createClient(context, configuration, asset).queryFeatureFlag("WMUKID")
        assertTrue(fromAsset.enabled)
        assertEquals(listOf(Warning("Flag configuration loaded from FALLBACK_ASSET")), fromAsset.warnings)

        serve(cohort(1, 1, 100, "brand" to "tnt"))
        val remote = FlagClientFactory.createClient(context, configuration, asset)
        // The remote cohort with a rollout of 100 matches brand "tnt", so player is on, with no
        // warnings.
        val player = remote.queryFeatureFlag("player")
        assertTrue(player.enabled)
        assertEquals(emptyList<Warning>(), player.warnings)
        assertEquals("user-1", player.userId)
        // The remote configuration replaces the asset's, so a flag that exists only in the asset
        // is not found.
        assertThrows(FlagNotFoundException::class.java) { remote.queryFeatureFlag("WMUKID") }

        server.stop()
        // With the server stopped, a new client uses the configuration kept by the previous client
        // rather than the asset.
        val persisted = FlagClientFactory.createClient(context, configuration, asset).queryFeatureFlag("player")
        assertTrue(persisted.enabled)
        assertEquals(listOf(Warning("Flag configuration loaded from PERSISTED")), persisted.warnings)
    }

    @Test
    fun theFirstCohortByPriorityThatMatchesTheUserDecides() {
        // Both cohorts match and the result is off, so cohort 2, with priority 1 and rollout 0,
        // decides before cohort 1, with priority 2 and rollout 100.
        serve(cohort(1, 2, 100, "brand" to "tnt"), cohort(2, 1, 0, "brand" to "tnt", "platform" to "tv"))
        val client = FlagClientFactory.createClient(context,
            ClientConfiguration(server.url() + "/v1/ff", "user-1", mapOf("brand" to "tnt", "platform" to "tv")), null)
        assertFalse(client.queryFeatureFlag("player").enabled)

        // Without replacement the new property is merged and brand "tnt" is kept. Platform "phone"
        // no longer matches cohort 2, so cohort 1 turns the flag on.
        client.updateUserProperties("user-1", mapOf("platform" to "phone"))
        assertTrue(client.queryFeatureFlag("player").enabled)

        // Replacing all targeting leaves only brand "cnn", which neither cohort matches, so the
        // flag falls back to its default, off.
        client.updateUserProperties("user-1", mapOf("brand" to "cnn"), replaceAllUserTargeting = true)
        assertEquals("no cohort: the default", null, client.queryAllFeatureFlags().single().userIdType)
        assertFalse(client.queryFeatureFlag("player").enabled)
    }

    @Test
    fun withNoConfigurationAtAllQueriesFail() {
        // There is no asset and nothing served, so the client has no configuration to answer from.
        val client = FlagClientFactory.createClient(context, ClientConfiguration(server.url() + "/v1/ff"), null)
        assertThrows(NoFlagConfigurationException::class.java) { client.queryAllFeatureFlags() }
    }
}
